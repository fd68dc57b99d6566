/*
 * Finds the three views the fragment declares with @BindView in the inflated layout and assigns
 * them to its fields, failing if any is missing or has the wrong type. unbind clears those fields
 * and throws if it is called a second time.
 */
package com.cylelix.lom.sequences.memo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.VerticalNonSwipeableViewPager;

public class SequenceMemoFragment_ViewBinding implements Unbinder {
  private SequenceMemoFragment target;

  @UiThread
  public SequenceMemoFragment_ViewBinding(SequenceMemoFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", VerticalNonSwipeableViewPager.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'status'", SequenceMemoStatusView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceMemoFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.status = null;
    target.backgroundImageView = null;
  }
}

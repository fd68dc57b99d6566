/*
 * ButterKnife binding for ChallengeCorrectionFragment: the view pager and the scroll progress view
 * are found by id in source and assigned to the fragment, and unbind sets both fields back to
 * null.
 */
package com.cylelix.lom.sequences.challenge.correction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressView;

public class ChallengeCorrectionFragment_ViewBinding implements Unbinder {
  private ChallengeCorrectionFragment target;

  @UiThread
  public ChallengeCorrectionFragment_ViewBinding(ChallengeCorrectionFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, so the
    // layout must keep these ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_correction_viewPager, "field 'viewPager'", ViewPager.class);
    target.scrollProgressView = Utils.findRequiredViewAsType(source, R.id.scroll_progress_view, "field 'scrollProgressView'", SequenceScrollProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeCorrectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.scrollProgressView = null;
  }
}

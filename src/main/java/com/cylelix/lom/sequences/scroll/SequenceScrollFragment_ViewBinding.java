/*
 * Binds the view pager and card support frame of a SequenceScrollFragment from its root view and
 * nulls them on unbind; SequenceScrollProgressFragment_ViewBinding extends it and calls this
 * unbind after clearing its own field.
 */
package com.cylelix.lom.sequences.scroll;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceScrollFragment_ViewBinding implements Unbinder {
  private SequenceScrollFragment target;

  @UiThread
  public SequenceScrollFragment_ViewBinding(SequenceScrollFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceScrollFragment target = this.target;
    // This private target is apart from the subclass's own, so a subclass unbind still reaches
    // this check once and a repeat throws here too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.cardSupportFrameLayout = null;
  }
}

/*
 * Sets InstallDialogFragment's viewPager to the view_pager view in the inflated layout, and clears
 * it again on unbind. The lookup throws if the view is missing or is not a NonSwipeableViewPager.
 */
package com.cylelix.lom.dialogs.install;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.NonSwipeableViewPager;

public class InstallDialogFragment_ViewBinding implements Unbinder {
  private InstallDialogFragment target;

  @UiThread
  public InstallDialogFragment_ViewBinding(InstallDialogFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallDialogFragment target = this.target;
    // target is set to null on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}

/*
 * Finds the dashboard's pager, indicator container and indicator in the inflated view by id and
 * stores them in the fragment's fields, then clears them on unbind. findRequiredViewAsType throws
 * if a view is missing or has the wrong type.
 */
package com.cylelix.lom.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.pageControlSupportLayout = Utils.findRequiredViewAsType(source, R.id.page_support_layout, "field 'pageControlSupportLayout'", FrameLayout.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    // Unbinding works only once, because target is nulled straight after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding on to views from a layout that has been
    // torn down.
    target.viewPager = null;
    target.pageControlSupportLayout = null;
    target.pageIndicator = null;
  }
}

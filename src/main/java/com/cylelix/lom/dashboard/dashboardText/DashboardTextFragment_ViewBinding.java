/*
 * Binds DashboardTextFragment's blocksList. The constructor looks up blocks_list in source and
 * throws if the view is missing or has another type. unbind nulls the field and throws
 * IllegalStateException if it is called a second time.
 */
package com.cylelix.lom.dashboard.dashboardText;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class DashboardTextFragment_ViewBinding implements Unbinder {
  private DashboardTextFragment target;

  public DashboardTextFragment_ViewBinding(DashboardTextFragment target, View source) {
    this.target = target;

    target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
  }

  @Override
  public void unbind() {
    DashboardTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocksList = null;
  }
}

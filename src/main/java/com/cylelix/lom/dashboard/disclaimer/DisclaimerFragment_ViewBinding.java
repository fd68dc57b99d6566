/*
 * Binds DisclaimerFragment's blocksList. The constructor finds blocks_list in source and throws if
 * it is missing or has the wrong type. unbind nulls the field and throws IllegalStateException on
 * a second call.
 */
package com.cylelix.lom.dashboard.disclaimer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class DisclaimerFragment_ViewBinding implements Unbinder {
  private DisclaimerFragment target;

  public DisclaimerFragment_ViewBinding(DisclaimerFragment target, View source) {
    this.target = target;

    target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
  }

  @Override
  public void unbind() {
    DisclaimerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocksList = null;
  }
}

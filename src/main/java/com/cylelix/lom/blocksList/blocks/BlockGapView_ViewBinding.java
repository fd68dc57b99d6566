/*
 * Binds the gap view's root layout by id into its gapView field and clears it on unbind, throwing
 * if unbind runs twice.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockGapView_ViewBinding implements Unbinder {
  private BlockGapView target;

  public BlockGapView_ViewBinding(BlockGapView target) {
    this(target, target);
  }

  public BlockGapView_ViewBinding(BlockGapView target, View source) {
    this.target = target;

    target.gapView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'gapView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlockGapView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gapView = null;
  }
}

/*
 * Finds the action button by id, stores it in the button view's field and routes its clicks to
 * executeAction. unbind nulls the field, removes the click listener and throws if the bindings
 * were already cleared.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockButtonView_ViewBinding implements Unbinder {
  private BlockButtonView target;

  private View actionButtonView;

  public BlockButtonView_ViewBinding(BlockButtonView target) {
    this(target, target);
  }

  public BlockButtonView_ViewBinding(final BlockButtonView target, View source) {
    this.target = target;

    View view;
    // The id must exist and be a Button, or the lookup or cast fails while binding.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'executeAction'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    // Kept so unbind can detach the click listener once the field is cleared.
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeAction();
      }
    });
  }

  @Override
  public void unbind() {
    BlockButtonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}

/*
 * Binds the blocks list of a CardMemoBlockListView to its field from the source view, throwing if
 * the view is missing or has another type. unbind sets the field back to null, and a second unbind
 * throws IllegalStateException.
 */
package com.cylelix.lom.cards.memo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class CardMemoBlockListView_ViewBinding implements Unbinder {
  private CardMemoBlockListView target;

  @UiThread
  public CardMemoBlockListView_ViewBinding(CardMemoBlockListView target) {
    this(target, target);
  }

  @UiThread
  public CardMemoBlockListView_ViewBinding(CardMemoBlockListView target, View source) {
    this.target = target;

    // The field is typed BlocksList, so a view of another type under this id fails at bind time.
    target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardMemoBlockListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocksList = null;
  }
}

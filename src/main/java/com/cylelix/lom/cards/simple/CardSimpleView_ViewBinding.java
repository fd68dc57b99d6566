/*
 * Binds a CardSimpleView's blocks list to its field from the source view; the exercise and
 * question-lines bindings extend this class and call it first. unbind nulls the field and forgets
 * the target, so a repeat call throws IllegalStateException.
 */
package com.cylelix.lom.cards.simple;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class CardSimpleView_ViewBinding implements Unbinder {
  private CardSimpleView target;

  @UiThread
  public CardSimpleView_ViewBinding(CardSimpleView target) {
    this(target, target);
  }

  @UiThread
  public CardSimpleView_ViewBinding(CardSimpleView target, View source) {
    this.target = target;

    target.blocksList = Utils.findRequiredViewAsType(source, R.id.blocks_list, "field 'blocksList'", BlocksList.class);
  }

  /**
   * CallSuper obliges overriding bindings to call this so the blocks list is released too.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardSimpleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blocksList = null;
  }
}

/*
 * Binds a CardExerciseView on top of the simple card binding: the parent constructor binds the
 * shared fields first, then the action button is bound. unbind clears the button before the parent
 * clears its own fields.
 */
package com.cylelix.lom.cards.exercise;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView_ViewBinding;

public class CardExerciseView_ViewBinding extends CardSimpleView_ViewBinding {
  private CardExerciseView target;

  @UiThread
  public CardExerciseView_ViewBinding(CardExerciseView target) {
    this(target, target);
  }

  @UiThread
  public CardExerciseView_ViewBinding(CardExerciseView target, View source) {
    // The parent must run first so the shared fields are in place before this class adds its own.
    super(target, source);

    this.target = target;

    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", Button.class);
  }

  @Override
  public void unbind() {
    CardExerciseView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;

    // Each class keeps its own target, so the parent still holds its reference and checks for a
    // repeat unbind separately.
    super.unbind();
  }
}

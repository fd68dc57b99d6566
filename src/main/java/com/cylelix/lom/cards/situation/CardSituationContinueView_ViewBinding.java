/*
 * Binds a CardSituationContinueView's baseline view and continue button to its fields from the
 * source view; the baseline is taken as a plain View with no type check, the button must be a
 * Button. unbind nulls both and forgets the target, and a second call throws
 * IllegalStateException.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardSituationContinueView_ViewBinding implements Unbinder {
  private CardSituationContinueView target;

  @UiThread
  public CardSituationContinueView_ViewBinding(CardSituationContinueView target) {
    this(target, target);
  }

  @UiThread
  public CardSituationContinueView_ViewBinding(CardSituationContinueView target, View source) {
    this.target = target;

    // Only existence is checked here, so any view type works under this id.
    target.baselineView = Utils.findRequiredView(source, R.id.baseline, "field 'baselineView'");
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSituationContinueView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baselineView = null;
    target.continueButton = null;
  }
}

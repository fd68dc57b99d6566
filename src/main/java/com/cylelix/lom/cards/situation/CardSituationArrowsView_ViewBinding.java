/*
 * Binds the three arrow images of a CardSituationArrowsView to its fields, each found by id in the
 * source view and required to be an ImageView, or construction throws. unbind sets the three
 * fields back to null and forgets the target, so calling it twice throws IllegalStateException.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardSituationArrowsView_ViewBinding implements Unbinder {
  private CardSituationArrowsView target;

  @UiThread
  public CardSituationArrowsView_ViewBinding(CardSituationArrowsView target) {
    this(target, target);
  }

  @UiThread
  public CardSituationArrowsView_ViewBinding(CardSituationArrowsView target, View source) {
    this.target = target;

    // The arrow ids match those used by the scroll indicator binding, so both views can share
    // arrow layouts.
    target.arrow1 = Utils.findRequiredViewAsType(source, R.id.arrow1, "field 'arrow1'", ImageView.class);
    target.arrow2 = Utils.findRequiredViewAsType(source, R.id.arrow2, "field 'arrow2'", ImageView.class);
    target.arrow3 = Utils.findRequiredViewAsType(source, R.id.arrow3, "field 'arrow3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSituationArrowsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrow1 = null;
    target.arrow2 = null;
    target.arrow3 = null;
  }
}

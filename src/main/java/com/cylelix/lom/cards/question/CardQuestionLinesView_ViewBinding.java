/*
 * Binds a CardQuestionLinesView by first letting the simple card binding set the shared fields,
 * then binding the answers layout. unbind clears the answers layout before the parent's unbind
 * clears the rest.
 */
package com.cylelix.lom.cards.question;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView_ViewBinding;

public class CardQuestionLinesView_ViewBinding extends CardSimpleView_ViewBinding {
  private CardQuestionLinesView target;

  @UiThread
  public CardQuestionLinesView_ViewBinding(CardQuestionLinesView target) {
    this(target, target);
  }

  @UiThread
  public CardQuestionLinesView_ViewBinding(CardQuestionLinesView target, View source) {
    // Parent first, so the shared fields are set before this class adds its own.
    super(target, source);

    this.target = target;

    target.answersLayout = Utils.findRequiredViewAsType(source, R.id.answers_layout, "field 'answersLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardQuestionLinesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answersLayout = null;

    // The parent keeps a separate target reference, which its own unbind clears.
    super.unbind();
  }
}

/*
 * Connects the fields of CardSituationAnswerItemView to the views in its layout by id and sends
 * clicks on the layout to onAnswerClick. unbind reverses this by clearing the fields and the click
 * listener. It can run only once.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardSituationAnswerItemView_ViewBinding implements Unbinder {
  private CardSituationAnswerItemView target;

  private View layoutClickView;

  public CardSituationAnswerItemView_ViewBinding(CardSituationAnswerItemView target) {
    // Uses the view itself as the source of the child lookups.
    this(target, target);
  }

  public CardSituationAnswerItemView_ViewBinding(final CardSituationAnswerItemView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onAnswerClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", LinearLayout.class);
    layoutClickView = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap does not check and
    // then confirm the row in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerClick();
      }
    });
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answerTextView'", TextView.class);
    target.validateTextView = Utils.findRequiredViewAsType(source, R.id.validate, "field 'validateTextView'", TextView.class);
    target.validateBackground = Utils.findRequiredView(source, R.id.validate_background, "field 'validateBackground'");
  }

  @Override
  public void unbind() {
    CardSituationAnswerItemView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.answerTextView = null;
    target.validateTextView = null;
    target.validateBackground = null;

    // The clicked view is kept in layoutClickView so its listener can be removed here after
    // target's fields have been cleared.
    layoutClickView.setOnClickListener(null);
    layoutClickView = null;
  }
}

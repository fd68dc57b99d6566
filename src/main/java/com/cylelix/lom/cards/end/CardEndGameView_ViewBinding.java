/*
 * Connects a CardEndGameView to the views in its layout, after the parent binding has bound the
 * shared end-card views. It finds the title, coaching title, description and back button by id,
 * stores them in the target's fields, and routes back-button clicks to backButtonClick. unbind
 * reverses this and may run only once per binding.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndGameView_ViewBinding extends CardEndView_ViewBinding {
  private CardEndGameView target;

  private View backButtonView;

  public CardEndGameView_ViewBinding(CardEndGameView target) {
    // Uses the view itself as the root in which the ids are searched.
    this(target, target);
  }

  public CardEndGameView_ViewBinding(final CardEndGameView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.coachingTitleTextView = Utils.findRequiredViewAsType(source, R.id.coaching_title_text_view, "field 'coachingTitleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'backButtonClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    backButtonView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a quick burst calls backButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndGameView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.coachingTitleTextView = null;
    target.descriptionTextView = null;
    target.backButton = null;

    // Detaching the listener keeps the button from calling into a target that has been released.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}

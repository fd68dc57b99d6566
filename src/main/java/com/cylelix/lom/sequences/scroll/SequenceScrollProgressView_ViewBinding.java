/*
 * Connects a SequenceScrollProgressView to views found under a source view: the progress bar, the
 * previous and next buttons and the card number label are assigned to the target's fields, and
 * clicks on the two buttons call the target's previousCard and nextCard. The binding keeps its own
 * references to the two button views so that unbind can detach their click listeners. unbind works
 * only once: it clears the target fields and listeners, and any later call throws.
 */
package com.cylelix.lom.sequences.scroll;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SequenceScrollProgressView_ViewBinding implements Unbinder {
  private SequenceScrollProgressView target;

  private View previousButtonView;
  private View nextButtonView;

  public SequenceScrollProgressView_ViewBinding(SequenceScrollProgressView target) {
    // The view itself is the root searched for the child ids.
    this(target, target);
  }

  public SequenceScrollProgressView_ViewBinding(final SequenceScrollProgressView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing under source, so the layout must contain every
    // bound id.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", AppCompatProgressBar.class);
    view = Utils.findRequiredView(source, R.id.previous_button, "field 'previousButton' and method 'previousCard'");
    target.previousButton = Utils.castView(view, R.id.previous_button, "field 'previousButton'", ImageButton.class);
    previousButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so one tap moves one card.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.previousCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'nextCard'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.nextCard();
      }
    });
    target.cardNumberTextView = Utils.findRequiredViewAsType(source, R.id.card_number_text_view, "field 'cardNumberTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SequenceScrollProgressView target = this.target;
    // Nulling target first marks this binding as used, so a second unbind fails fast instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.previousButton = null;
    target.nextButton = null;
    target.cardNumberTextView = null;

    // The anonymous listeners hold the target, so removing them lets the view be released.
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}

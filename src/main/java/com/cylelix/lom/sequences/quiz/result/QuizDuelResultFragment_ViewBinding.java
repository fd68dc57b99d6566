/*
 * Extends the base result binding for QuizDuelResultFragment. The super constructor binds the
 * shared fields first, then this one binds the duel-only views. It also attaches debounced
 * listeners that send taps on the correction and back buttons to onCorrectionClick and
 * onBackClick. unbind clears the duel fields and listeners, then calls the base unbind, so each
 * level clears only what it set.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class QuizDuelResultFragment_ViewBinding extends AbstractQuizResultFragment_ViewBinding {
  /**
   * Separate from the base class's private target; each level guards its own unbind with its own
   * reference.
   */
  private QuizDuelResultFragment target;

  /**
   * Kept only so unbind can remove the listeners; the button fields themselves are bound by the
   * base binding.
   */
  private View correctionButtonView;
  private View backButtonView;

  public QuizDuelResultFragment_ViewBinding(final QuizDuelResultFragment target, View source) {
    // Must run first: it binds the shared fields and keeps the base target for the base unbind.
    super(target, source);

    this.target = target;

    View view;
    target.userWinnerImageView = Utils.findRequiredViewAsType(source, R.id.user_winner_image_view, "field 'userWinnerImageView'", SimpleDraweeView.class);
    target.opponentWinnerImageView = Utils.findRequiredViewAsType(source, R.id.opponent_winner_image_view, "field 'opponentWinnerImageView'", SimpleDraweeView.class);
    // The separators are only given a background colour later, so they are bound as plain View
    // with no type check.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result_text_view, "field 'resultTextView'", TextView.class);
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.user_name_text_view, "field 'usernameTextView'", TextView.class);
    target.userImageView = Utils.findRequiredViewAsType(source, R.id.user_avatar_image_view, "field 'userImageView'", AvatarLettersView.class);
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.opponent_name_text_view, "field 'opponentNameTextView'", TextView.class);
    target.opponentImageView = Utils.findRequiredViewAsType(source, R.id.opponent_avatar_image_view, "field 'opponentImageView'", AvatarLettersView.class);
    // Only the click handler is attached here; the lookup text names the method, since the
    // correctionButton field was already filled by the base binding.
    view = Utils.findRequiredView(source, R.id.correction_button, "method 'onCorrectionClick'");
    correctionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectionClick();
      }
    });
    // Same as above for the back button, whose taps run onBackClick and so record the session
    // before going back.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the fragment locally before nulling the reference, so the fields can still be
    // cleared.
    QuizDuelResultFragment target = this.target;
    // A second unbind throws here, before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userWinnerImageView = null;
    target.opponentWinnerImageView = null;
    target.separator1 = null;
    target.resultTextView = null;
    target.separator2 = null;
    target.usernameTextView = null;
    target.userImageView = null;
    target.opponentNameTextView = null;
    target.opponentImageView = null;

    // Removing each listener drops its anonymous class, which holds the fragment, before the
    // stored view is released.
    correctionButtonView.setOnClickListener(null);
    correctionButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Called last so the base binding clears the shared fields after the duel-specific ones; its
    // own target check guards against a repeat call.
    super.unbind();
  }
}

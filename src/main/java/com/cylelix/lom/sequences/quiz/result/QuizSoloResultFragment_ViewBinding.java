/*
 * Connects the solo result fragment's view fields and click handlers to its inflated layout, and
 * disconnects them on unbind. The superclass binds the inherited views first; each view here is
 * then looked up by id, and a missing one throws. The two buttons get debouncing listeners that
 * call onCorrectionClick and onBackClick, and the back handler triggers the session recording.
 * unbind clears the fields and listeners and may run only once per binding.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.end.SequenceEndFragment_ViewBinding;

public class QuizSoloResultFragment_ViewBinding extends SequenceEndFragment_ViewBinding {
  private QuizSoloResultFragment target;

  /**
   * Kept so unbind can detach the click listener; backButtonView serves the same purpose.
   */
  private View correctionButtonView;

  private View backButtonView;

  public QuizSoloResultFragment_ViewBinding(final QuizSoloResultFragment target, View source) {
    super(target, source);

    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.coachingTitleTextView = Utils.findRequiredViewAsType(source, R.id.coaching_title_text_view, "field 'coachingTitleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.correction_button, "field 'correctionButton' and method 'onCorrectionClick'");
    target.correctionButton = Utils.castView(view, R.id.correction_button, "field 'correctionButton'", Button.class);
    correctionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCorrectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    backButtonView = view;
    // Debouncing matters most here, because each handled click on this button records a session.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuizSoloResultFragment target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.coachingTitleTextView = null;
    target.descriptionTextView = null;
    target.correctionButton = null;
    target.backButton = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    correctionButtonView.setOnClickListener(null);
    correctionButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // The superclass releases its inherited bindings last.
    super.unbind();
  }
}

/*
 * Connects a CardSituationView to its layout. The constructor looks up each required child by id
 * inside source, checks its type and stores it in the matching field of target; unbind clears
 * those fields again. The question layout also gets a debouncing click listener that calls
 * onQuestionClick. The one-argument constructor uses the view itself as source, so it needs the
 * layout already inflated into that view.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.LockableScrollView;

public class CardSituationView_ViewBinding implements Unbinder {
  private CardSituationView target;

  /**
   * Kept so that unbind can remove the click listener from the question layout after the field has
   * been cleared.
   */
  private View view7f09028b;

  public CardSituationView_ViewBinding(CardSituationView target) {
    this(target, target);
  }

  public CardSituationView_ViewBinding(final CardSituationView target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", LockableScrollView.class);
    target.situationTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'situationTextView'", TextView.class);
    target.arrowsView = Utils.findRequiredViewAsType(source, R.id.arrows, "field 'arrowsView'", CardSituationArrowsView.class);
    // Looked up once as a plain View, so that the same instance is both cast into questionLayout
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.question_layout, "field 'questionLayout' and method 'onQuestionClick'");
    target.questionLayout = Utils.castView(view, R.id.question_layout, "field 'questionLayout'", LinearLayout.class);
    view7f09028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionClick();
      }
    });
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageImageView'", SimpleDraweeView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.answersView = Utils.findRequiredViewAsType(source, R.id.answers_view, "field 'answersView'", CardSituationAnswersView.class);
    target.resultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'resultView'", CardSituationResultView.class);
    target.correctionView = Utils.findRequiredViewAsType(source, R.id.correction_view, "field 'correctionView'", CardSituationCorrectionView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null. After a successful
   * call every bound field of the view is null, so the view must not use them afterwards.
   */
  @Override
  public void unbind() {
    CardSituationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.situationTextView = null;
    target.arrowsView = null;
    target.questionLayout = null;
    target.imageImageView = null;
    target.imageLayout = null;
    target.flipper = null;
    target.answersView = null;
    target.resultView = null;
    target.correctionView = null;

    view7f09028b.setOnClickListener(null);
    view7f09028b = null;
  }
}

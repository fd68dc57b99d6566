/*
 * Connects a CardSurveyView to its layout. The constructor finds each required child by id in
 * source, checks its type and stores it in target, and the no-answer checkbox also gets a
 * debouncing click listener that calls onNoAnswerClicked. unbind nulls the six fields and detaches
 * that listener, and it throws IllegalStateException if called a second time.
 */
package com.cylelix.lom.cards.survey;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.SegmentedSeekbar;

public class CardSurveyView_ViewBinding implements Unbinder {
  private CardSurveyView target;

  /**
   * Holds the checkbox so that unbind can still remove its click listener after the field itself
   * has been cleared.
   */
  private View view7f0901fc;

  public CardSurveyView_ViewBinding(CardSurveyView target) {
    this(target, target);
  }

  public CardSurveyView_ViewBinding(final CardSurveyView target, View source) {
    this.target = target;

    View view;
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answerTextView'", TextView.class);
    target.segmentedSeekbar = Utils.findRequiredViewAsType(source, R.id.segmented_seekbar, "field 'segmentedSeekbar'", SegmentedSeekbar.class);
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", LinearLayout.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.no_answer, "field 'noAnswerCheckbox' and method 'onNoAnswerClicked'");
    target.noAnswerCheckbox = Utils.castView(view, R.id.no_answer, "field 'noAnswerCheckbox'", AppCompatCheckBox.class);
    view7f0901fc = view;
    // The debouncing listener drops rapid repeat clicks before they reach onNoAnswerClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoAnswerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CardSurveyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.segmentedSeekbar = null;
    target.answerLayout = null;
    target.questionTextView = null;
    target.imageView = null;
    target.noAnswerCheckbox = null;

    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
  }
}

/*
 * Fills QuizFragment's eleven view fields, from the background and countdown to the question,
 * answers grid, timeline progress and opponent view, by id from the fragment's root view, and
 * nulls all of them on unbind.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.CountdownView;
import com.facebook.drawee.view.SimpleDraweeView;

public class QuizFragment_ViewBinding implements Unbinder {
  private QuizFragment target;

  /**
   * The fragment's inflated root is the source; there is no one-argument form because a fragment
   * is not a View.
   */
  @UiThread
  public QuizFragment_ViewBinding(QuizFragment target, View source) {
    this.target = target;

    // A missing id or a mismatched type throws, with the field named in the message.
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_background, "field 'backgroundView'", SimpleDraweeView.class);
    // overlay and supportView are bound as plain Views, so no type check or cast happens; the
    // other fields are cast to their declared types.
    target.overlay = Utils.findRequiredView(source, R.id.fragment_quiz_overlay, "field 'overlay'");
    target.supportView = Utils.findRequiredView(source, R.id.fragment_quiz_support_view, "field 'supportView'");
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_countdown_textView, "field 'countdownView'", CountdownView.class);
    target.introLayout = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_intro, "field 'introLayout'", LinearLayout.class);
    target.questionImageView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_question_imageview, "field 'questionImageView'", SimpleDraweeView.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_question_textview, "field 'questionTextView'", TextView.class);
    target.answersGridView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_answers_gridview, "field 'answersGridView'", GridView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_progress, "field 'progressView'", QuizTimelineProgressView.class);
    target.remainingTimeTextView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_remainingTime_textView, "field 'remainingTimeTextView'", TextView.class);
    // QuizOpponentView, which SequenceQuizFriendsFragment also draws for each friend row, is bound
    // here as the opponent view.
    target.opponentView = Utils.findRequiredViewAsType(source, R.id.opponent_view, "field 'opponentView'", QuizOpponentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFragment target = this.target;
    // Throws if the bindings were already cleared; the target is dropped before the fields, so a
    // repeat call cannot clear them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.overlay = null;
    target.supportView = null;
    target.countdownView = null;
    target.introLayout = null;
    target.questionImageView = null;
    target.questionTextView = null;
    target.answersGridView = null;
    target.progressView = null;
    target.remainingTimeTextView = null;
    target.opponentView = null;
  }
}

/*
 * Wires QuizCorrectionQuestionFragment's @BindView fields and its @OnClick handler to views inside
 * a given root view, and undoes that wiring on unbind. The constructor looks up each view by id
 * and assigns it to the matching field. The link button also gets a debouncing click listener that
 * calls onCommentLinkClick. unbind may run only once: it nulls every bound field and detaches the
 * click listener.
 */
package com.cylelix.lom.sequences.quiz.correction;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.quiz.game.QuizAnswerItemView;

public class QuizCorrectionQuestionFragment_ViewBinding implements Unbinder {
  private QuizCorrectionQuestionFragment target;

  /**
   * Kept so that unbind can remove the click listener after the target's button field has been
   * nulled.
   */
  private View commentLinkView;

  public QuizCorrectionQuestionFragment_ViewBinding(final QuizCorrectionQuestionFragment target,
      View source) {
    this.target = target;

    // Each required lookup fails with the quoted field description if the id is missing or the
    // view has a different type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.questionImageView = Utils.findRequiredViewAsType(source, R.id.question_image_view, "field 'questionImageView'", ImageView.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question_text_view, "field 'questionTextView'", TextView.class);
    target.rightAnswerTextView = Utils.findRequiredViewAsType(source, R.id.right_answer_text_view, "field 'rightAnswerTextView'", QuizAnswerItemView.class);
    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.comment_text_view, "field 'commentTextView'", TextView.class);
    target.userAnswerTextView = Utils.findRequiredViewAsType(source, R.id.user_answer_text_view, "field 'userAnswerTextView'", TextView.class);
    View view;
    // The link button is found once and serves both as the typed field and as the click source.
    view = Utils.findRequiredView(source, R.id.link_button, "field 'commentLinkButton' and method 'onCommentLinkClick'");
    target.commentLinkButton = Utils.castView(view, R.id.link_button, "field 'commentLinkButton'", Button.class);
    commentLinkView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a burst
    // of taps calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommentLinkClick();
      }
    });
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuizCorrectionQuestionFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.questionImageView = null;
    target.questionTextView = null;
    target.rightAnswerTextView = null;
    target.commentTextView = null;
    target.userAnswerTextView = null;
    target.commentLinkButton = null;
    target.headerLayout = null;
    target.contentLayout = null;
    target.rootLayout = null;

    // The anonymous listener captures the target, so clearing it drops that reference from the
    // view.
    commentLinkView.setOnClickListener(null);
    commentLinkView = null;
  }
}

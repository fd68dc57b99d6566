/*
 * Binds a QuizProgressFragment's parent layout, progress view, cursor image and target image from
 * the fragment's root view, and nulls them on unbind so the fragment keeps no view references
 * after that point.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class QuizProgressFragment_ViewBinding implements Unbinder {
  private QuizProgressFragment target;

  @UiThread
  public QuizProgressFragment_ViewBinding(QuizProgressFragment target, View source) {
    this.target = target;

    target.parentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_layout, "field 'parentRelativeLayout'", RelativeLayout.class);
    target.quizProgressView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_progress_progressview, "field 'quizProgressView'", QuizProgressView.class);
    target.cursorView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_progress_cursor_imageview, "field 'cursorView'", ImageView.class);
    // Each lookup fails at once if its id is missing or of another type, naming the field in the
    // error.
    target.targetImageView = Utils.findRequiredViewAsType(source, R.id.fragment_quiz_target_imageview, "field 'targetImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizProgressFragment target = this.target;
    // Calling unbind twice throws IllegalStateException, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentRelativeLayout = null;
    target.quizProgressView = null;
    target.cursorView = null;
    target.targetImageView = null;
  }
}

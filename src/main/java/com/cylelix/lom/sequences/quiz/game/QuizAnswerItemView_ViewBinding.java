/*
 * Binds QuizAnswerItemView's single text view, found by id inside the item view itself, and clears
 * it on unbind.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class QuizAnswerItemView_ViewBinding implements Unbinder {
  private QuizAnswerItemView target;

  @UiThread
  public QuizAnswerItemView_ViewBinding(QuizAnswerItemView target) {
    this(target, target);
  }

  @UiThread
  public QuizAnswerItemView_ViewBinding(QuizAnswerItemView target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or the view is not a TextView.
    target.textview = Utils.findRequiredViewAsType(source, R.id.cell_fragment_quiz_answer_textview, "field 'textview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizAnswerItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws once the target is gone.
    this.target = null;

    target.textview = null;
  }
}

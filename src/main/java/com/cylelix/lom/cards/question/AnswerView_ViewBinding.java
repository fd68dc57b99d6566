/*
 * Binds an AnswerView's root row and its button to its fields, each looked up in the source view
 * and checked for its type. unbind nulls both and forgets the target, so a repeat call throws
 * IllegalStateException.
 */
package com.cylelix.lom.cards.question;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AnswerView_ViewBinding implements Unbinder {
  private AnswerView target;

  @UiThread
  public AnswerView_ViewBinding(AnswerView target) {
    this(target, target);
  }

  @UiThread
  public AnswerView_ViewBinding(AnswerView target, View source) {
    this.target = target;

    // The root layout id is bound as a LinearLayout, so the layout's root must be one or binding
    // fails.
    target.cell = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'cell'", LinearLayout.class);
    target.answerButton = Utils.findRequiredViewAsType(source, R.id.answer_button, "field 'answerButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cell = null;
    target.answerButton = null;
  }
}

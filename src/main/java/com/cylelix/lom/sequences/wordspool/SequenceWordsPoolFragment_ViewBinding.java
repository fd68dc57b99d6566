/*
 * Fills SequenceWordsPoolFragment's card frame, game container, header, progress layout, question
 * label and timer label from the supplied root, and clears all six on unbind. Each typed lookup
 * throws with the field's name if its id is missing or of another type, so a layout change
 * surfaces at bind time rather than later.
 */
package com.cylelix.lom.sequences.wordspool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceWordsPoolFragment_ViewBinding implements Unbinder {
  private SequenceWordsPoolFragment target;

  @UiThread
  public SequenceWordsPoolFragment_ViewBinding(SequenceWordsPoolFragment target, View source) {
    this.target = target;

    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    // The id is progress_bar but the view must be a LinearLayout, so a ProgressBar placed there
    // would fail the cast.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressLayout'", LinearLayout.class);
    target.questionLabel = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionLabel'", TextView.class);
    target.timerLabel = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceWordsPoolFragment target = this.target;
    // unbind works once per binding, and the next call finds the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardSupportFrameLayout = null;
    target.gameContainer = null;
    target.headerLayout = null;
    target.progressLayout = null;
    target.questionLabel = null;
    target.timerLabel = null;
  }
}

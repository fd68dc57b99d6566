/*
 * Binds and unbinds the single card support frame of a SequenceQuizSoloFragment, looked up by id
 * in the given source view.
 */
package com.cylelix.lom.sequences.quiz.solo;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceQuizSoloFragment_ViewBinding implements Unbinder {
  private SequenceQuizSoloFragment target;

  @UiThread
  public SequenceQuizSoloFragment_ViewBinding(SequenceQuizSoloFragment target, View source) {
    this.target = target;

    // Throws at once if the source has no card_support_layout of type FrameLayout.
    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceQuizSoloFragment target = this.target;
    // Unbinding twice throws, since target is cleared before the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardSupportFrameLayout = null;
  }
}

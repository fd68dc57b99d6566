/*
 * Binds a CardSurveyOpenTextView's question label and its text input to its fields, each found in
 * the source view and checked to be a TextView and an EditText. unbind sets both back to null and
 * forgets the target; a repeat call throws IllegalStateException.
 */
package com.cylelix.lom.cards.survey;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardSurveyOpenTextView_ViewBinding implements Unbinder {
  private CardSurveyOpenTextView target;

  @UiThread
  public CardSurveyOpenTextView_ViewBinding(CardSurveyOpenTextView target) {
    this(target, target);
  }

  @UiThread
  public CardSurveyOpenTextView_ViewBinding(CardSurveyOpenTextView target, View source) {
    this.target = target;

    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
    // An EditText is also a TextView, so the order of these two lookups does not matter; each
    // fails on its own if its id is missing.
    target.openTextEditText = Utils.findRequiredViewAsType(source, R.id.open_text, "field 'openTextEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSurveyOpenTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTextView = null;
    target.openTextEditText = null;
  }
}

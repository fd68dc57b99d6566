/*
 * Binds the root, suggestions layout, date and question text fields of a
 * SequenceTagCloudQuestionItemView from views found by id, and nulls them on unbind.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceTagCloudQuestionItemView_ViewBinding implements Unbinder {
  private SequenceTagCloudQuestionItemView target;

  @UiThread
  public SequenceTagCloudQuestionItemView_ViewBinding(SequenceTagCloudQuestionItemView target) {
    // The item view is searched for its own children, so it must be inflated before binding.
    this(target, target);
  }

  @UiThread
  public SequenceTagCloudQuestionItemView_ViewBinding(SequenceTagCloudQuestionItemView target, View source) {
    // Kept until unbind, which uses it to find the fields to clear.
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
    target.suggestionsLayout = Utils.findRequiredViewAsType(source, R.id.suggestions, "field 'suggestionsLayout'", LinearLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudQuestionItemView target = this.target;
    // A second unbind throws; the target is cleared before the fields, so this check stops a
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.suggestionsLayout = null;
    target.dateTextView = null;
    target.questionTextView = null;
  }
}

/*
 * Connects a question suggestion row's picture, position, text, likes count and root layout to the
 * matching fields of SequenceTagCloudQuestionSuggestionItemView, and later sets them back to null.
 * Each lookup is by resource id under a source view. It fails with an exception naming the field
 * when the id is absent or holds another view type. A binder serves one bind and one unbind, and a
 * second unbind throws.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceTagCloudQuestionSuggestionItemView_ViewBinding implements Unbinder {
  private SequenceTagCloudQuestionSuggestionItemView target;

  @UiThread
  public SequenceTagCloudQuestionSuggestionItemView_ViewBinding(SequenceTagCloudQuestionSuggestionItemView target) {
    // Passing the target as the source searches the row's own descendants for the ids.
    this(target, target);
  }

  @UiThread
  public SequenceTagCloudQuestionSuggestionItemView_ViewBinding(SequenceTagCloudQuestionSuggestionItemView target, View source) {
    this.target = target;

    target.actionImageView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_question_suggestion_picto, "field 'actionImageView'", ImageView.class);
    target.positionTextView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_question_suggestion_position, "field 'positionTextView'", TextView.class);
    target.textTextView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_question_suggestion_text, "field 'textTextView'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_question_suggestion_likesNumber, "field 'likesTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.tag_cloud_question_suggestion_root, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudQuestionSuggestionItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes any further unbind fail the null
    // check above.
    this.target = null;

    target.actionImageView = null;
    target.positionTextView = null;
    target.textTextView = null;
    target.likesTextView = null;
    target.rootLayout = null;
  }
}

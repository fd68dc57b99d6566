/*
 * Assigns the section header's title and separator fields from views found by id under the given
 * source, and clears them again in unbind, which may be called only once.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceTagCloudQuestionHeaderView_ViewBinding implements Unbinder {
  private SequenceTagCloudQuestionHeaderView target;

  public SequenceTagCloudQuestionHeaderView_ViewBinding(
      SequenceTagCloudQuestionHeaderView target) {
    // The header view itself is the root searched for its child ids.
    this(target, target);
  }

  public SequenceTagCloudQuestionHeaderView_ViewBinding(
      SequenceTagCloudQuestionHeaderView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
  }

  @Override
  public void unbind() {
    SequenceTagCloudQuestionHeaderView target = this.target;
    // Calling unbind a second time throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.separatorView = null;
  }
}

/*
 * Connects the header view's fields to views found by id in its layout and routes start-button
 * clicks to onStartClick through a debouncing listener. unbind undoes this by clearing the fields
 * and the click listener, and it may be called only once.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceTagCloudQuestionButtonsHeaderView_ViewBinding implements Unbinder {
  private SequenceTagCloudQuestionButtonsHeaderView target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View startButtonView;

  public SequenceTagCloudQuestionButtonsHeaderView_ViewBinding(
      SequenceTagCloudQuestionButtonsHeaderView target) {
    // The view itself is the root searched for its child ids.
    this(target, target);
  }

  public SequenceTagCloudQuestionButtonsHeaderView_ViewBinding(
      final SequenceTagCloudQuestionButtonsHeaderView target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent; the description text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tag_cloud_start_button, "field 'startButton' and method 'onStartClick'");
    target.startButton = Utils.castView(view, R.id.tag_cloud_start_button, "field 'startButton'", Button.class);
    startButtonView = view;
    // The debouncing listener filters rapid repeated clicks before calling onStartClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_header_title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.tag_cloud_header_description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SequenceTagCloudQuestionButtonsHeaderView target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startButton = null;
    target.titleTextView = null;
    target.descriptionTextView = null;

    // Removes the listener so the button no longer calls back into the cleared view.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}

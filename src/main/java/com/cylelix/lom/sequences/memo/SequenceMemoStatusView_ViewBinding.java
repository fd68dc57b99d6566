/*
 * Fills SequenceMemoStatusView's three view fields from the views with the matching ids under a
 * source view, and clears them again on unbind.
 */
package com.cylelix.lom.sequences.memo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SequenceMemoStatusView_ViewBinding implements Unbinder {
  private SequenceMemoStatusView target;

  @UiThread
  public SequenceMemoStatusView_ViewBinding(SequenceMemoStatusView target) {
    // The status view is its own source, so the lookups search its own children.
    this(target, target);
  }

  @UiThread
  public SequenceMemoStatusView_ViewBinding(SequenceMemoStatusView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.challengeStatusLayout = Utils.findRequiredViewAsType(source, R.id.challenge_view_background, "field 'challengeStatusLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", AppCompatProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceMemoStatusView target = this.target;
    // A second unbind throws, since the first one dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeStatusLayout = null;
    target.progressBar = null;
    target.progressTextView = null;
  }
}

/*
 * ButterKnife binding for the SequenceChallengeStatusView custom view: its five child views are
 * found by id and stored in the view's fields, and unbind nulls them again.
 */
package com.cylelix.lom.sequences.challenge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SequenceChallengeStatusView_ViewBinding implements Unbinder {
  private SequenceChallengeStatusView target;

  @UiThread
  public SequenceChallengeStatusView_ViewBinding(SequenceChallengeStatusView target) {
    // The view is its own source, so the one-argument constructor searches the view's own
    // children.
    this(target, target);
  }

  @UiThread
  public SequenceChallengeStatusView_ViewBinding(SequenceChallengeStatusView target, View source) {
    this.target = target;

    target.challengeStatusLayout = Utils.findRequiredViewAsType(source, R.id.challenge_view_background, "field 'challengeStatusLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", AppCompatProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
    target.progressTimer = Utils.findRequiredViewAsType(source, R.id.progress_time, "field 'progressTimer'", TextView.class);
    // Looked up as a plain View, with no type check, unlike the other four.
    target.targetProgressView = Utils.findRequiredView(source, R.id.target_progress_view, "field 'targetProgressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceChallengeStatusView target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeStatusLayout = null;
    target.progressBar = null;
    target.progressTextView = null;
    target.progressTimer = null;
    target.targetProgressView = null;
  }
}

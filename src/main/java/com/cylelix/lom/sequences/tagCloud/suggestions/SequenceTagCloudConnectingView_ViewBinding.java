/*
 * Attaches the spinner and title of SequenceTagCloudConnectingView to its fields and detaches them
 * on unbind. The one-argument constructor searches the view's own children, while the two-argument
 * form lets a caller pass another root.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceTagCloudConnectingView_ViewBinding implements Unbinder {
  private SequenceTagCloudConnectingView target;

  @UiThread
  public SequenceTagCloudConnectingView_ViewBinding(SequenceTagCloudConnectingView target) {
    this(target, target);
  }

  @UiThread
  public SequenceTagCloudConnectingView_ViewBinding(SequenceTagCloudConnectingView target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.view_connecting_progress, "field 'progressBar'", ProgressBar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.view_connecting_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudConnectingView target = this.target;
    // A second unbind arrives here with a null target and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.titleTextView = null;
  }
}

/*
 * Binds `TrainingDetailContentLiveSessionView`'s fields to views found in the given source. It
 * also wires a debouncing click listener on the content layout that calls `onCellClick`. `unbind`
 * nulls every field and removes the listener, and may be called only once.
 */
package com.cylelix.lom.trainingDetail.content;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class TrainingDetailContentLiveSessionView_ViewBinding implements Unbinder {
  private TrainingDetailContentLiveSessionView target;

  private View contentLayoutView;

  public TrainingDetailContentLiveSessionView_ViewBinding(
      TrainingDetailContentLiveSessionView target) {
    // With one argument, the target view itself is the root searched for the ids.
    this(target, target);
  }

  public TrainingDetailContentLiveSessionView_ViewBinding(
      final TrainingDetailContentLiveSessionView target, View source) {
    this.target = target;

    View view;
    target.dotView = Utils.findRequiredView(source, R.id.training_detail_content_live_session_dot, "field 'dotView'");
    target.triangleView = Utils.findRequiredView(source, R.id.training_detail_content_live_session_triangle, "field 'triangleView'");
    // `findRequiredView` throws when the id is absent. The description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.training_detail_content_live_session_layout, "field 'contentLayout' and method 'onCellClick'");
    target.contentLayout = Utils.castView(view, R.id.training_detail_content_live_session_layout, "field 'contentLayout'", LinearLayout.class);
    // Kept so `unbind` can remove the click listener.
    contentLayoutView = view;
    // A debouncing listener ignores clicks that arrive in quick succession, so one tap opens only
    // one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCellClick();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_content_live_session_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_content_live_session_subtitle, "field 'subtitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainingDetailContentLiveSessionView target = this.target;
    // A second `unbind` throws, because the first one cleared `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dotView = null;
    target.triangleView = null;
    target.contentLayout = null;
    target.titleTextView = null;
    target.subtitleTextView = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
  }
}

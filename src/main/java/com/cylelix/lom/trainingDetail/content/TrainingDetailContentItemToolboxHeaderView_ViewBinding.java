/*
 * Hands TrainingDetailContentItemToolboxHeaderView its three bubble views and takes them back on
 * unbind, which may run only once. The one-argument constructor looks inside the header view
 * itself, and the two-argument one searches a root the caller passes.
 */
package com.cylelix.lom.trainingDetail.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class TrainingDetailContentItemToolboxHeaderView_ViewBinding implements Unbinder {
  private TrainingDetailContentItemToolboxHeaderView target;

  @UiThread
  public TrainingDetailContentItemToolboxHeaderView_ViewBinding(TrainingDetailContentItemToolboxHeaderView target) {
    this(target, target);
  }

  @UiThread
  public TrainingDetailContentItemToolboxHeaderView_ViewBinding(TrainingDetailContentItemToolboxHeaderView target, View source) {
    this.target = target;

    // Bubbles are plain Views, so the lookup checks only that each id exists, not its type.
    target.bubble1 = Utils.findRequiredView(source, R.id.bubble1, "field 'bubble1'");
    target.bubble2 = Utils.findRequiredView(source, R.id.bubble2, "field 'bubble2'");
    target.bubble3 = Utils.findRequiredView(source, R.id.bubble3, "field 'bubble3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingDetailContentItemToolboxHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubble1 = null;
    target.bubble2 = null;
    target.bubble3 = null;
  }
}

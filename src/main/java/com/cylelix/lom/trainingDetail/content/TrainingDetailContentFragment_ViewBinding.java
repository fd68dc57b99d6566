/*
 * Binds TrainingDetailContentFragment's root frame, its emptiable list, the timeline, the toolbox
 * header and the toolbox description view, all looked up by id under the fragment's root, and
 * nulls them on unbind.
 */
package com.cylelix.lom.trainingDetail.content;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxItemView;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderView;

public class TrainingDetailContentFragment_ViewBinding implements Unbinder {
  private TrainingDetailContentFragment target;

  @UiThread
  public TrainingDetailContentFragment_ViewBinding(TrainingDetailContentFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.content_recycler_view, "field 'recyclerView'", EmptiableRecyclerView.class);
    // The timeline is fetched untyped, so any view works there, while the others must match their
    // declared classes or the lookup throws.
    target.timelineView = Utils.findRequiredView(source, R.id.timeline, "field 'timelineView'");
    target.headerView = Utils.findRequiredViewAsType(source, R.id.toolbox_header, "field 'headerView'", HeaderView.class);
    // The description row reuses TrainingToolboxItemView from the toolboxes package, so this
    // layout must place that class under the id.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.toolbox_description, "field 'descriptionView'", TrainingToolboxItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingDetailContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Releasing the target first makes a second unbind throw.
    this.target = null;

    target.rootLayout = null;
    target.recyclerView = null;
    target.timelineView = null;
    target.headerView = null;
    target.descriptionView = null;
  }
}

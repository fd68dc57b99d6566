/*
 * Binds the root frame, swipe-to-refresh layout, list, loading bar and empty-state view of a
 * SequenceTagCloudFragment from its root view, and nulls each on unbind so the fragment keeps no
 * view references afterwards.
 */
package com.cylelix.lom.sequences.tagCloud;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.EmptyStateView;

public class SequenceTagCloudFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudFragment target;

  @UiThread
  public SequenceTagCloudFragment_ViewBinding(SequenceTagCloudFragment target, View source) {
    // The target is kept so unbind can clear the same fragment's fields.
    this.target = target;

    // Each lookup fails at once if its id is absent from the layout or has another type, naming
    // the field in the error.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", FrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", EmptyStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudFragment target = this.target;
    // Unbinding twice throws, since target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadingBar = null;
    target.noDataView = null;
  }
}

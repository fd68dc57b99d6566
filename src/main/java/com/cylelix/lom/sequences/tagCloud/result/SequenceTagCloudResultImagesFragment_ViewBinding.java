/*
 * Binds the list and the empty-state view of SequenceTagCloudResultImagesFragment from the given
 * root and clears both on unbind, which throws if the binding was already cleared.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.NoDataView;

public class SequenceTagCloudResultImagesFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudResultImagesFragment target;

  @UiThread
  public SequenceTagCloudResultImagesFragment_ViewBinding(SequenceTagCloudResultImagesFragment target, View source) {
    this.target = target;

    // The ids recycler_view and no_data are the same ones the suggestions result fragment binds,
    // so both layouts must define them with these types.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudResultImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataView = null;
  }
}

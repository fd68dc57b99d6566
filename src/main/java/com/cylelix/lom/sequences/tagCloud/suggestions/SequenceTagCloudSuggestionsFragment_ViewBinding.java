/*
 * Binds the seven views the tag cloud suggestions screen switches between and fills: word entry,
 * connecting indicator, loading state, no-data state, main layout, question label and list. All
 * are looked up under the fragment's root at once, so the layout must contain every id, even for
 * states not yet shown. unbind nulls each field and refuses to run twice.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.EmptyStateView;
import com.cylelix.lom.views.NoDataView;

public class SequenceTagCloudSuggestionsFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudSuggestionsFragment target;

  @UiThread
  public SequenceTagCloudSuggestionsFragment_ViewBinding(SequenceTagCloudSuggestionsFragment target, View source) {
    this.target = target;

    // The entry and connecting views are this package's own classes, and a layout that puts
    // another view type under these ids makes binding throw.
    target.entryView = Utils.findRequiredViewAsType(source, R.id.word_entry, "field 'entryView'", SequenceTagCloudWordEntryView.class);
    target.connectingView = Utils.findRequiredViewAsType(source, R.id.connecting_view, "field 'connectingView'", SequenceTagCloudConnectingView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", EmptyStateView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudSuggestionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first is what makes a repeated unbind throw.
    this.target = null;

    target.entryView = null;
    target.connectingView = null;
    target.loadingView = null;
    target.noDataView = null;
    target.mainLayout = null;
    target.questionTextView = null;
    target.recyclerView = null;
  }
}

/*
 * Binds SequenceQuizDuelFragment's list, loading bar, pull-to-refresh layout and empty-state view
 * from the fragment's root view, and nulls them on unbind.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.NoDataView;

public class SequenceQuizDuelFragment_ViewBinding implements Unbinder {
  private SequenceQuizDuelFragment target;

  /**
   * Takes the fragment's inflated root as the source, since the fragment has no views of its own.
   */
  @UiThread
  public SequenceQuizDuelFragment_ViewBinding(SequenceQuizDuelFragment target, View source) {
    this.target = target;

    // SequenceQuizFriendsFragment looks up these same four ids by hand in the
    // fragment_sequence_quiz_duel layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceQuizDuelFragment target = this.target;
    // Throws on a second call; the fields are nulled so the destroyed views are no longer held
    // through the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingBar = null;
    target.swipeRefreshLayout = null;
    target.noDataView = null;
  }
}

/*
 * Binds the ranking screen's progress bar, empty state, list, list layout, podium layout and three
 * podium views from an inflated layout into the fragment's fields, and clears them again. The
 * constructor looks each view up by id and casts it to its field's type; a missing view or a wrong
 * type fails at once with an error naming the field. unbind nulls every field and forgets the
 * fragment, so each binding can be unbound only once.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.NoDataView;

public class TrainingDetailRankingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means this binding has already been
   * released.
   */
  private TrainingDetailRankingFragment target;

  @UiThread
  public TrainingDetailRankingFragment_ViewBinding(TrainingDetailRankingFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_progress, "field 'progressBar'", ProgressBar.class);
    target.emptyStateView = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_empty, "field 'emptyStateView'", NoDataView.class);
    target.rankingListLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_list_layout, "field 'rankingListLayout'", FrameLayout.class);
    target.podiumLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_podium_layout, "field 'podiumLayout'", LinearLayout.class);
    target.rankingList = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_list, "field 'rankingList'", EmptiableRecyclerView.class);
    target.podium1 = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_podium_1, "field 'podium1'", RankingPodiumView.class);
    target.podium2 = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_podium_2, "field 'podium2'", RankingPodiumView.class);
    target.podium3 = Utils.findRequiredViewAsType(source, R.id.training_detail_ranking_podium_3, "field 'podium3'", RankingPodiumView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is kept in a local so the field can be nulled before the views are cleared; a
    // second unbind finds null and throws instead of clearing again.
    TrainingDetailRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer refers to any view of the bound layout, so a fresh binding
    // must run before these fields are used again.
    target.progressBar = null;
    target.emptyStateView = null;
    target.rankingListLayout = null;
    target.podiumLayout = null;
    target.rankingList = null;
    target.podium1 = null;
    target.podium2 = null;
    target.podium3 = null;
  }
}

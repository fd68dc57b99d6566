/*
 * Adds the podium's avatar border and avatar frame on top of the four row fields bound by the
 * parent. Construction binds the parent fields first. unbind clears the podium fields, then hands
 * over to the parent, so a second call throws here before reaching it.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

public class RankingPodiumView_ViewBinding extends RankingItemView_ViewBinding {
  /**
   * This target is separate from the parent's private one, so each level tracks its own unbind.
   */
  private RankingPodiumView target;

  @UiThread
  public RankingPodiumView_ViewBinding(RankingPodiumView target) {
    this(target, target);
  }

  @UiThread
  public RankingPodiumView_ViewBinding(RankingPodiumView target, View source) {
    super(target, source);

    this.target = target;

    target.avatarBorder = Utils.findRequiredViewAsType(source, R.id.avatar_border, "field 'avatarBorder'", CircularImageView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RankingPodiumView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarBorder = null;
    target.avatarLayout = null;

    super.unbind();
  }
}

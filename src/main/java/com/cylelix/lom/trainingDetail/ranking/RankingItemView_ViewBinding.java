/*
 * Ties RankingItemView's position, avatar, name and points views to its fields and unties them on
 * unbind. RankingPodiumView_ViewBinding extends this class, calling this constructor first and
 * this unbind last, so plain rows and podium entries share these four fields.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class RankingItemView_ViewBinding implements Unbinder {
  private RankingItemView target;

  @UiThread
  public RankingItemView_ViewBinding(RankingItemView target) {
    // The row searches its own children.
    this(target, target);
  }

  @UiThread
  public RankingItemView_ViewBinding(RankingItemView target, View source) {
    this.target = target;

    target.positionTextView = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionTextView'", TextView.class);
    // The avatar must be the app's AvatarLettersView, not a plain image view, for the typed lookup
    // to pass.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", AvatarLettersView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.pointsTextView = Utils.findRequiredViewAsType(source, R.id.points, "field 'pointsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.positionTextView = null;
    target.avatarImageView = null;
    target.nameTextView = null;
    target.pointsTextView = null;
  }
}

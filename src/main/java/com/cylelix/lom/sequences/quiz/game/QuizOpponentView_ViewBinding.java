/*
 * Fills a QuizOpponentView's name, title, avatar and avatar-layout fields with views looked up by
 * id, and nulls them again on unbind.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class QuizOpponentView_ViewBinding implements Unbinder {
  private QuizOpponentView target;

  @UiThread
  public QuizOpponentView_ViewBinding(QuizOpponentView target) {
    // The view is searched for its own children, so its layout must already be inflated.
    this(target, target);
  }

  @UiThread
  public QuizOpponentView_ViewBinding(QuizOpponentView target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent or the view is of another type; the quoted text names
    // the field in that error.
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.opponent_name, "field 'opponentNameTextView'", TextView.class);
    target.opponentTitleTextView = Utils.findRequiredViewAsType(source, R.id.opponent_title, "field 'opponentTitleTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", AvatarLettersView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizOpponentView target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opponentNameTextView = null;
    target.opponentTitleTextView = null;
    target.avatarImageView = null;
    target.avatarLayout = null;
  }
}

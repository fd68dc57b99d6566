/*
 * Binds SequenceQuizDuelItemView's root layout, name and time texts and avatar from views under a
 * source view, and clears them on unbind.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class SequenceQuizDuelItemView_ViewBinding implements Unbinder {
  private SequenceQuizDuelItemView target;

  @UiThread
  public SequenceQuizDuelItemView_ViewBinding(SequenceQuizDuelItemView target) {
    // The item view searches its own children.
    this(target, target);
  }

  @UiThread
  public SequenceQuizDuelItemView_ViewBinding(SequenceQuizDuelItemView target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    // timeTextView takes the view whose id is points.
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.points, "field 'timeTextView'", TextView.class);
    // Each lookup throws, naming the field, when the id is absent or the view's type does not
    // match.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", AvatarLettersView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceQuizDuelItemView target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.nameTextView = null;
    target.timeTextView = null;
    target.avatarImageView = null;
  }
}

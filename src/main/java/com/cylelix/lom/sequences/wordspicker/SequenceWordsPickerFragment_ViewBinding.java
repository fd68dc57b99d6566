/*
 * Connects SequenceWordsPickerFragment to its card frame, challenge status view and the container
 * that hosts the game, all found under the given root, and nulls them on unbind.
 */
package com.cylelix.lom.sequences.wordspicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;

public class SequenceWordsPickerFragment_ViewBinding implements Unbinder {
  private SequenceWordsPickerFragment target;

  @UiThread
  public SequenceWordsPickerFragment_ViewBinding(SequenceWordsPickerFragment target, View source) {
    this.target = target;

    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
    target.challengeStatusView = Utils.findRequiredViewAsType(source, R.id.challenge_status_view, "field 'challengeStatusView'", SequenceChallengeStatusView.class);
    // The game container only needs to be some ViewGroup, so a FrameLayout or any other layout
    // under this id passes the typed lookup.
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceWordsPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is set to null ahead of the fields, so a repeated unbind fails the check above.
    this.target = null;

    target.cardSupportFrameLayout = null;
    target.challengeStatusView = null;
    target.gameContainer = null;
  }
}

/*
 * ButterKnife binding for SequenceGapFillFragment: the constructor assigns the game container, the
 * card support layout, the view flipper and the challenge status view from source, and unbind
 * nulls all four.
 */
package com.cylelix.lom.sequences.gapFill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;

public class SequenceGapFillFragment_ViewBinding implements Unbinder {
  private SequenceGapFillFragment target;

  @UiThread
  public SequenceGapFillFragment_ViewBinding(SequenceGapFillFragment target, View source) {
    this.target = target;

    // Typed as a plain ViewGroup, so any layout class works under this id.
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
    target.cardSupportFrameLayout = Utils.findRequiredViewAsType(source, R.id.card_support_layout, "field 'cardSupportFrameLayout'", FrameLayout.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    // Same id and type as the status view that SequenceChallengeFragment_ViewBinding binds.
    target.challengeStatusView = Utils.findRequiredViewAsType(source, R.id.challenge_status_view, "field 'challengeStatusView'", SequenceChallengeStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceGapFillFragment target = this.target;
    // The target is cleared before the fields, so a repeated call fails at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameContainer = null;
    target.cardSupportFrameLayout = null;
    target.viewFlipper = null;
    target.challengeStatusView = null;
  }
}

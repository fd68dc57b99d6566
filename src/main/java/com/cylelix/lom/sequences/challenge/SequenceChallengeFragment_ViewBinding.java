/*
 * ButterKnife binding for SequenceChallengeFragment that adds the challenge status view on top of
 * what the superclass binding already binds.
 */
package com.cylelix.lom.sequences.challenge;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment_ViewBinding;

public class SequenceChallengeFragment_ViewBinding extends SequenceScrollProgressFragment_ViewBinding {
  private SequenceChallengeFragment target;

  @UiThread
  public SequenceChallengeFragment_ViewBinding(SequenceChallengeFragment target, View source) {
    // The parent binds its fields first, and unbind clears this class's field before calling
    // super.unbind, the reverse order.
    super(target, source);

    this.target = target;

    target.challengeStatusView = Utils.findRequiredViewAsType(source, R.id.challenge_status_view, "field 'challengeStatusView'", SequenceChallengeStatusView.class);
  }

  @Override
  public void unbind() {
    SequenceChallengeFragment target = this.target;
    // Each binding keeps its own target, so this check guards only this class's field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeStatusView = null;

    super.unbind();
  }
}

/*
 * Binds LevelPopupView's fields to the views of its inflated layout and forwards play button
 * clicks to startSequence; unbind reverses both steps. The single-argument constructor uses the
 * view itself as the root for the lookups.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class LevelPopupView_ViewBinding implements Unbinder {
  private LevelPopupView target;

  private View playButtonView;

  public LevelPopupView_ViewBinding(LevelPopupView target) {
    this(target, target);
  }

  public LevelPopupView_ViewBinding(final LevelPopupView target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredView(source, R.id.popup_layout, "field 'contentView'");
    target.levelTextView = Utils.findRequiredViewAsType(source, R.id.level_text_view, "field 'levelTextView'", TextView.class);
    // If a required id is absent, the Utils lookup throws, and its message names this field and
    // method.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'startSequence'");
    target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", Button.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSequence();
      }
    });
  }

  @Override
  public void unbind() {
    LevelPopupView target = this.target;
    // A second call to unbind throws here rather than clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.levelTextView = null;
    target.playButton = null;

    // The listener is detached through the kept button reference, because target.playButton was
    // already set to null just above.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}

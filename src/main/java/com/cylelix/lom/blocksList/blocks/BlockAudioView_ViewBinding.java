/*
 * Wires an audio block view to its layout. It finds the play/pause button, both time labels, the
 * seek bar and the player row by id and stores them in the view's fields. It also attaches a click
 * listener that calls togglePlayPause. unbind nulls every field and detaches that listener, and a
 * second unbind throws because target was already cleared.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockAudioView_ViewBinding implements Unbinder {
  private BlockAudioView target;

  private View playPauseView;

  public BlockAudioView_ViewBinding(BlockAudioView target) {
    this(target, target);
  }

  public BlockAudioView_ViewBinding(final BlockAudioView target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the id must exist and be an
    // ImageView or binding fails here.
    view = Utils.findRequiredView(source, R.id.play_pause_button, "field 'playPauseButton' and method 'togglePlayPause'");
    target.playPauseButton = Utils.castView(view, R.id.play_pause_button, "field 'playPauseButton'", ImageView.class);
    // Kept so unbind can still remove the click listener after the target's fields are cleared.
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePlayPause();
      }
    });
    target.elapsedTimeTextView = Utils.findRequiredViewAsType(source, R.id.elapsed_time_text_view, "field 'elapsedTimeTextView'", TextView.class);
    target.remainingTimeTextView = Utils.findRequiredViewAsType(source, R.id.remaining_time_text_view, "field 'remainingTimeTextView'", TextView.class);
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audio_seek_bar, "field 'audioSeekBar'", SeekBar.class);
    target.playerSupportView = Utils.findRequiredViewAsType(source, R.id.player_support_view, "field 'playerSupportView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlockAudioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playPauseButton = null;
    target.elapsedTimeTextView = null;
    target.remainingTimeTextView = null;
    target.audioSeekBar = null;
    target.playerSupportView = null;

    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}

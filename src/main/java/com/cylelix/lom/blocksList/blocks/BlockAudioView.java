/*
 * Shows a player row for an audio block and keeps it in step with the one shared AudioPlayer. A
 * tap either toggles the player, when it already holds this block, or hands it this block with
 * this view as listener. The player then calls back through onPrepared, onStart, onPause, onStop
 * and onProgressionUpdate, which update the button image, time labels and seek bar. The
 * keep-screen-on flag is added on start and cleared on pause, stop and detach, so the hosting
 * context must be an Activity.
 */
package com.cylelix.lom.blocksList.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.StringUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.players.audio.AudioPlayer;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockAudioView extends BlockItemView implements AudioPlayer.PlayerListener {

    @BindView(R.id.player_support_view)
    protected LinearLayout playerSupportView;
    @BindView(R.id.play_pause_button)
    protected ImageView playPauseButton;
    @BindView(R.id.elapsed_time_text_view)
    protected TextView elapsedTimeTextView;
    @BindView(R.id.remaining_time_text_view)
    protected TextView remainingTimeTextView;
    @BindView(R.id.audio_seek_bar)
    protected SeekBar audioSeekBar;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;

    public BlockAudioView(Context context) {
        super(context);
    }

    /**
     * Leaving the window releases the shared player if it holds this block, then lets the screen
     * turn off again, and resets the controls.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Only the view whose block the player holds releases it, so detaching any other audio
        // view leaves playback running.
        if (AudioPlayer.sharedInstance().isAttachedToBlock(block)) {
            AudioPlayer.sharedInstance().release();
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Resets the controls and drops the seek listener before the view leaves the window.
        onInitialized();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null check, since the bar field is only set once the views have been bound.
        if (audioSeekBar != null) {
            audioSeekBar.setProgress(0);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves and restores only this view's own state, not its children's; every audio block
        // uses the same child ids, and children's state would otherwise be keyed by those ids in
        // one shared container.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /*
     * PlayerListener
     */

    @Override
    public void onPrepared(AudioPlayer player, int duration) {
        playPauseButton.setImageDrawable(playDrawable);
        elapsedTimeTextView.setText(StringUtils.getTimeStringFromDuration(0));
        remainingTimeTextView.setText(StringUtils.getTimeStringFromDuration(duration));
        audioSeekBar.setProgress(0);
        // The seek listener is attached only once the player is prepared, and onInitialized
        // removes it again, so dragging the bar before that never seeks.
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from onProgressionUpdate also land here; checking fromUser
                // keeps those updates from seeking the player back to its own position.
                if (fromUser) {
                    AudioPlayer.sharedInstance().seekToPercentage(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onStart(AudioPlayer player) {
        playPauseButton.setImageDrawable(pauseDrawable);
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The listener is optional; without one only the button image and the screen flag change.
        if (blockActionListener != null) {
            blockActionListener.blockDidStartAudio(block);
        }
    }

    @Override
    public void onPause(AudioPlayer player) {
        playPauseButton.setImageDrawable(playDrawable);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop(AudioPlayer player) {
        // Going back to the initial state also drops the seek listener, so dragging after a stop
        // does nothing until the next prepare.
        onInitialized();
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onInitialized() {
        playPauseButton.setImageDrawable(playDrawable);
        elapsedTimeTextView.setText(StringUtils.getTimeStringFromDuration(0));
        // The length comes from the block and assets without a prepared player, so the row shows
        // the full duration before playback.
        remainingTimeTextView.setText(StringUtils.getTimeStringFromDuration(AudioPlayer.getDuration(block, assetsManager)));
        audioSeekBar.setOnSeekBarChangeListener(null);
        audioSeekBar.setProgress(0);
    }

    @Override
    public void onProgressionUpdate(AudioPlayer player, int currentPosition, int totalDuration) {
        elapsedTimeTextView.setText(StringUtils.getTimeStringFromDuration(currentPosition));
        remainingTimeTextView.setText(StringUtils.getTimeStringFromDuration(totalDuration - currentPosition));
        // Multiplies before dividing so integer division yields a 0–100 value: 45000 of 180000 ms
        // gives 25, and the remaining label shows 135000 ms.
        audioSeekBar.setProgress((100 * currentPosition) / totalDuration);
    }

    /*
     * Configuration
     */

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, relaxed);
        playerSupportView.setBackgroundColor(styleManager.colorForKey("audioplayer.background"));
        playPauseButton.setColorFilter(styleManager.colorForKey("audioplayer.button.background"));
        elapsedTimeTextView.setTextColor(styleManager.colorForKey("audioplayer.text"));
        remainingTimeTextView.setTextColor(styleManager.colorForKey("audioplayer.text"));
        // Both drawables and the block must be set before initializePlayerView, because
        // onInitialized shows playDrawable and reads the block's duration.
        playDrawable = assetsManager.imageForFile("ui/buttons/button_play.png");
        pauseDrawable = assetsManager.imageForFile("ui/buttons/button_pause.png");
        this.block = block;
        initializePlayerView();
    }

    private void initializePlayerView() {
        onInitialized();
    }

    @OnClick(R.id.play_pause_button)
    protected void togglePlayPause() {
        // If the shared player already holds this block, the tap toggles it; otherwise the player
        // is handed this block, the assets and this view as listener, so later callbacks land
        // here.
        if (AudioPlayer.sharedInstance().isAttachedToBlock(block)) {
            AudioPlayer.sharedInstance().togglePlayPause();
        } else {
            AudioPlayer.sharedInstance().configureWithBlockAndPlay(getContext(), block, assetsManager, this);
        }
    }
}

/*
 * Plays one audio block at a time through a single shared instance, streaming when the block's
 * file starts with "http" and otherwise reading a descriptor or path from AssetsManager.
 * configureWithBlockAndPlay stops and releases the previous player, builds a new one and prepares
 * it asynchronously, and onPrepared then starts playback. Start, pause, completion and errors send
 * tracking events, and playback changes notify the optional PlayerListener and Listener. While
 * playing, a runnable posted on the PlayerListener's view reports progress every 100 ms, and a
 * visibility spy pauses playback when the activity pauses and resumes it afterwards.
 */
package com.cylelix.lom.players.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.modules.appLife.AppLife;
import com.cylelix.modules.appLife.listeners.ActivitySpyBase;
import com.cylelix.modules.appLife.listeners.ActivitySpyVisible;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Every instance comes from sharedInstance(), so the lock used by the synchronized blocks is
     * this same object.
     */
    private static AudioPlayer sharedInstance;

    private AssetsManager assetManager;
    protected BlockInterface block;
    /**
     * URL of the current streamed block; only set for http sources.
     */
    private String dataSource;
    protected MediaPlayer mediaPlayer;

    protected PlayerListener playerListener;
    protected Listener listener;

    /**
     * Milliseconds between the progress updates posted by updateTimeTask.
     */
    private static final int AUDIO_UPDATE_DELAY = 100;

    private ActivitySpyBase visibilityChecker = new ActivitySpyVisible() {
        // Records that this spy paused playback, so onResume restarts only audio it stopped
        // itself, not audio the user paused.
        boolean needResume = false;

        @Override
        public void onResume(Activity activity) {
            if (needResume && !AudioPlayer.this.isPlaying()) {
                AudioPlayer.this.start();
                needResume = false;
            }
        }

        @Override
        public void onPause(Activity activity) {
            if (AudioPlayer.this.isPlaying()) {
                AudioPlayer.this.pause();
                needResume = true;
            }
        }
    };
    /**
     * True until onPrepared and again after release; while true, togglePlayPause does nothing,
     * isPlaying reports false and stop skips MediaPlayer.stop.
     */
    private boolean isReleased = true;

    // region static methods
    public static AudioPlayer sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AudioPlayer();
        }
        return sharedInstance;
    }
    // endregion

    // region constructor methods
    private AudioPlayer() {
        this.mediaPlayer = new MediaPlayer();
        // This first player is never prepared; the first configureWithBlockAndPlay releases it and
        // builds a fresh one.
        AppLife.register(this.visibilityChecker, false);
    }
    // endregion

    // region utilities methods
    public static int getDuration(BlockInterface blockInterface, AssetsManager asssetsManager) {
        // Reads the duration in milliseconds from metadata without creating a player, using the
        // same http or asset split as playback; an empty file name also yields 0.
        int result = 0;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (TextUtils.isEmpty(blockInterface.getFile())) return result;

        String dataSource = blockInterface.getFile();
        if (dataSource.startsWith("http")) {
            mediaMetadataRetriever.setDataSource(dataSource, new HashMap<String, String>());
        } else {

            Object audioFileDescriptor = asssetsManager.assetFileDescriptorForFile(dataSource);
            if (audioFileDescriptor == null) return result;
            if (audioFileDescriptor instanceof AssetFileDescriptor) {
                AssetFileDescriptor fd = (AssetFileDescriptor) audioFileDescriptor;
                mediaMetadataRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else {
                // AssetsManager may return a plain path string instead of an AssetFileDescriptor,
                // and either form is accepted.
                String string = (String) audioFileDescriptor;
                mediaMetadataRetriever.setDataSource(string);
            }
        }

        // Duration is in milliseconds. A missing descriptor gives a duration of 0.
        result = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return result;
    }

    public boolean isAttachedToBlock(BlockInterface blockInterface) {
        // Compared with equals, so a different but equal block counts as attached; after stop the
        // block is null and this returns false.
        return blockInterface.equals(this.block);
    }
    // endregion

    // region configuration methods
    public void configureWithBlockAndPlay(Context context, BlockInterface block, AssetsManager assetsManager, PlayerListener playerListener) {
        this.assetManager = assetsManager;
        // A previous player is stopped if it is prepared and currently playing, and is always
        // released before a new MediaPlayer replaces it.
        if (mediaPlayer != null) {
            if (!isReleased && mediaPlayer.isPlaying()) {
                this.stop();
            }
            this.release();
        }
        // reset runs before the new listener is stored, so it is the previous PlayerListener that
        // receives onInitialized.
        this.reset();

        this.block = block;

        this.playerListener = playerListener;

        // Playback begins later, from onPrepared, once asynchronous preparation finishes.
        if (block.getFile().startsWith("http")) {
            this.configureWithUrl(block);
        } else {
            this.configureWithAssets(block);
        }
    }

    private void configureWithAssets(BlockInterface block) {
        try {
            Object audioFileDescriptor = this.assetManager.assetFileDescriptorForFile(block.getFile());
            // With no descriptor, the method returns before a new player exists, leaving the
            // released one in place with isReleased true, so the play controls have no effect.
            if (audioFileDescriptor == null) return;
            mediaPlayer = new MediaPlayer();

            // The same three callbacks are registered on every new player, routing completion,
            // errors and readiness back to this instance.
            mediaPlayer.setOnErrorListener(AudioPlayer.this);
            mediaPlayer.setOnCompletionListener(AudioPlayer.this);
            mediaPlayer.setOnPreparedListener(AudioPlayer.this);

            if (audioFileDescriptor instanceof AssetFileDescriptor) {
                AssetFileDescriptor fd = (AssetFileDescriptor) audioFileDescriptor;
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else {
                String string = (String) audioFileDescriptor;
                mediaPlayer.setDataSource(string);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; an IOException from setDataSource is only printed,
            // leaving no prepared player.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void configureWithUrl(BlockInterface block) {
        try {
            this.dataSource = block.getFile();
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnErrorListener(AudioPlayer.this);
            mediaPlayer.setOnCompletionListener(AudioPlayer.this);
            mediaPlayer.setOnPreparedListener(AudioPlayer.this);

            mediaPlayer.setDataSource(this.dataSource);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region play/pause methods
    public void togglePlayPause() {
        if (isReleased) {
            return;
        }
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.pause();
            } else {
                this.start();
            }
        }
    }

    public boolean isPlaying() {
        if (isReleased) {
            return false;
        }
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public void start() {
        // Starting requires a block, so after stop has cleared it nothing plays until a new block
        // is configured.
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying() && this.block != null) {
                this.mediaPlayer.start();

                Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", this.assetManager.getAssetsManagerID(), "media", this.block.getFile());
                EventsTrackingManager.sharedInstance().trackEvent("AudioStarted", "Media", params, false);

                // The PlayerListener is cast to View to post updateTimeTask, so any PlayerListener
                // passed in must also be a View.
                if (this.playerListener != null) {
                    this.playerListener.onStart(this);
                    ((View) this.playerListener).post(this.updateTimeTask);
                }
                if (this.listener != null) {
                    this.listener.audioPlayerDidStartPlaying(this, this.block);
                }
            }
        }
    }

    public void pause() {
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying() && this.block != null) {
                this.mediaPlayer.pause();

                Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", this.assetManager.getAssetsManagerID(), "media", this.block.getFile());
                EventsTrackingManager.sharedInstance().trackEvent("AudioStopped", "Media", params, false);

                if (this.playerListener != null) {
                    this.playerListener.onPause(this);
                }
                if (this.listener != null) {
                    this.listener.audioPlayerDidPausePlaying(this, this.block);
                }

            }
        }
    }

    public static void stopWithTrackingIfNeeded() {
        if (sharedInstance != null) {
            sharedInstance.stopWithTracking();
        }
    }

    private void stopWithTracking() {
        // Tracks AudioStopped only for a block that is actually playing; when idle or paused,
        // neither the event nor stop happens.
        if (assetManager != null && block != null && isPlaying()) {
            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", this.assetManager.getAssetsManagerID(), "media", this.block.getFile());
            EventsTrackingManager.sharedInstance().trackEvent("AudioStopped", "Media", params, false);
            stop();
        }
    }

    public void stop() {
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null) {
                // Removing the pending update task first means no progress callback arrives after
                // listeners hear onStop.
                if (this.playerListener != null) {
                    ((View) this.playerListener).removeCallbacks(this.updateTimeTask);
                }
                if (!this.isReleased) {
                    this.mediaPlayer.stop();
                }
                if (this.playerListener != null) {
                    this.playerListener.onStop(this);
                }
                if (this.listener != null) {
                    this.listener.audioPlayerDidStopPlaying(this, this.block);
                }
                // Clearing the block makes start, pause and the update task ignore this player
                // until a new block is configured.
                this.block = null;
            }
        }
    }
    // endregion

    // region PlayListener methods
    public void reset() {
        if (this.playerListener != null) {
            this.playerListener.onInitialized();
        }
    }

    /**
     * Marks the player released, so togglePlayPause, isPlaying and stop leave it alone until the
     * next onPrepared.
     */
    public void release() {
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.isReleased = true;
            }
        }
    }

    public void seekToDuration(int msec) {
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(msec);
                if (this.playerListener != null) {
                    // Reports the new position right away, so a seek shows even while paused, when
                    // updateTimeTask is not running.
                    this.playerListener.onProgressionUpdate(this, getCurrentPosition(), getDuration());
                }
            }
        }
    }

    public void seekToPercentage(int seekPercentage) {
        if (this.mediaPlayer != null) {
            seekToDuration(getDurationForPercentage(seekPercentage));
        }
    }

    public int getDurationForPercentage(int seekPercentage) {
        synchronized (sharedInstance) {
            if (this.mediaPlayer != null) {
                // Multiplies before dividing so integer math keeps precision: 25 percent of a
                // 200000 ms track gives 25 * 200000 / 100 = 50000 ms.
                return seekPercentage * this.mediaPlayer.getDuration() / 100;
            } else {
                return 0;
            }
        }
    }

    public int getCurrentPosition() {
        return this.mediaPlayer == null ? 0 : this.mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return this.mediaPlayer == null ? 0 : this.mediaPlayer.getDuration();
    }
    // endregion

    // region mediaPlayers listeners
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion is tracked only while a block is attached; stop then notifies listeners and
        // clears the block.
        if (this.block != null) {
            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", this.assetManager.getAssetsManagerID(), "media", this.block.getFile());
            EventsTrackingManager.sharedInstance().trackEvent("AudioCompleted", "Media", params, false);
        }
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (this.block != null) {
            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", this.assetManager.getAssetsManagerID(), "media", this.block.getFile());
            EventsTrackingManager.sharedInstance().trackEvent("AudioError", "Media", params, false);
        }
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion,
        // which stops and clears the block.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // From here the player counts as usable, and listeners get the duration before start runs.
        this.isReleased = false;
        if (this.playerListener != null) {
            this.playerListener.onPrepared(this, mediaPlayer.getDuration());
        }
        this.start();
    }
    // endregion

    // region update time

    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself as soon as playback pauses, stops or loses its block;
            // start posts it again.
            synchronized (sharedInstance) {
                try {
                    if (mediaPlayer == null || !mediaPlayer.isPlaying() || block == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.audioPlayerRefreshed(AudioPlayer.this, block);
                    }

                    // Reposts only when a PlayerListener exists, so without one the Listener gets
                    // at most a single refresh per start.
                    if (playerListener != null) {
                        playerListener.onProgressionUpdate(AudioPlayer.this, getCurrentPosition(), getDuration());
                        ((View) playerListener).postDelayed(this, AUDIO_UPDATE_DELAY);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    // endregion

    // region listeners
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Optional observer set with setListener; it stays in place across reconfiguration, unlike the
     * PlayerListener passed with each block.
     */
    public interface Listener {
        void audioPlayerDidStartPlaying(AudioPlayer audioPlayer, BlockInterface block);

        void audioPlayerDidPausePlaying(AudioPlayer audioPlayer, BlockInterface block);

        void audioPlayerDidStopPlaying(AudioPlayer audioPlayer, BlockInterface block);

        void audioPlayerRefreshed(AudioPlayer audioPlayer, BlockInterface block);
    }

    /**
     * Per-block observer: onProgressionUpdate receives position and duration in milliseconds, and
     * onInitialized comes from reset.
     */
    public interface PlayerListener {
        void onInitialized();

        void onPrepared(AudioPlayer audioPlayer, int duration);

        void onStart(AudioPlayer audioPlayer);

        void onPause(AudioPlayer audioPlayer);

        void onStop(AudioPlayer audioPlayer);

        void onProgressionUpdate(AudioPlayer audioPlayer, int currentProgression, int duration);
    }
    // endregion
}

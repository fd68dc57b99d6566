/*
 * Turns each ExoPlayer player event and each video renderer event into one log line under a single
 * tag. Every callback logs at debug level except player errors, which go to the error level with
 * their stack trace. The methods keep no state and call nothing else, so they can arrive in any
 * order. A subclass that overrides one callback loses its log line unless it calls super, and the
 * other callbacks keep logging.
 */
package com.cylelix.lom.players.video;

import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Writes the player's and the video renderer's events to the debug log; subclasses react to the
 * ones they need.
 */
public class EventLogger implements ExoPlayer.EventListener, VideoRendererEventListener {

    /**
     * Every line this class writes is filtered by this one tag, so changing it changes the filter
     * needed to find player logs.
     */
    private static final String TAG = "EventLogger";

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is logged as the raw int constant, so a reader must map it to ExoPlayer's
        // STATE_ values by hand.
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Only the group count is logged; which tracks were selected is not written.
        Log.d(TAG, "tracks [" + trackGroups.length + " groups]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Passing the exception as the third argument makes Log print its full stack trace, not
        // just its message.
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        Log.d(TAG, "videoEnabled");
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
        Log.d(TAG, "videoDecoderInitialized [" + decoderName + "]");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.d(TAG, "videoFormatChanged");
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.d(TAG, "droppedFrames [" + count + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        Log.d(TAG, "renderedFirstFrame");
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        Log.d(TAG, "videoDisabled");
    }
}

// Stand-in for ExoPlayer r2.2's SimpleExoPlayer. It decodes and renders nothing: prepare opens each medium to see it
// can be read, then goes to READY with the sources' tracks, or reports the error of one that can't be read; playing
// ends at once (ENDED), except a looping source, which stays READY. Listeners are called on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    private final MappingTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoRendererEventListener videoDebugListener;
    private MediaSource mediaSource;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /** Bumped by prepare, stop and release so that answers for an earlier preparation are dropped. */
    private int generation;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    /** Nothing is rendered here, so the surface is not kept. */
    public void setVideoSurface(Surface surface) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        setVideoSurface(surfaceView.getHolder().getSurface());
    }

    public void prepare(final MediaSource source) {
        final int preparation = ++generation;
        mediaSource = source;
        trackGroups = TrackGroupArray.EMPTY;
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) listener.onLoadingChanged(true);
        Runnable open = () -> {
            IOException error = null;
            try {
                source.open();
            } catch (IOException e) {
                error = e;
            }
            final IOException failure = error;
            handler.post(() -> {
                if (preparation == generation) prepared(failure);
            });
        };
        if (source.isRemote()) new Thread(open).start();
        else open.run();
    }

    private void prepared(IOException error) {
        for (EventListener listener : listeners) listener.onLoadingChanged(false);
        if (error != null) {
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) listener.onPlayerError(exception);
            setState(STATE_IDLE);
            return;
        }
        List<Format> formats = mediaSource.getFormats();
        TrackGroup[] groups = new TrackGroup[formats.size()];
        for (int i = 0; i < groups.length; i++) groups[i] = new TrackGroup(formats.get(i));
        trackGroups = new TrackGroupArray(groups);
        trackSelector.onTracksPrepared(trackGroups);
        TrackSelectionArray selections = new TrackSelectionArray();
        for (EventListener listener : listeners) listener.onTracksChanged(trackGroups, selections);
        setState(STATE_READY);
        playIfReady();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        playIfReady();
    }

    /** With nothing to render, playing a READY source ends it, unless the source loops. */
    private void playIfReady() {
        if (!playWhenReady || state != STATE_READY || mediaSource.isLooping()) return;
        final int preparation = generation;
        handler.post(() -> {
            if (preparation == generation && playWhenReady && state == STATE_READY) setState(STATE_ENDED);
        });
    }

    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        listeners.clear();
        videoDebugListener = null;
        state = STATE_IDLE;
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }
}

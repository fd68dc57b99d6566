// Stand-in for ExoPlayer r2.2: plays a source over and over.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;

/**
 * ExoPlayer's version repeats the child's timeline; this stub only flags looping and replays
 * nothing.
 */
public final class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public void open() throws IOException {
        source.open();
    }

    @Override
    public boolean isRemote() {
        return source.isRemote();
    }

    @Override
    public boolean isLooping() {
        return true;
    }

    @Override
    public List<Format> getFormats() {
        return source.getFormats();
    }
}

// Stand-in for ExoPlayer r2.2: plays several sources together (a video and its subtitles); their tracks in order.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ExoPlayer's version plays the sources' periods together; this stub only opens each source in
 * turn and lists their formats.
 */
public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void open() throws IOException {
        for (MediaSource source : sources) source.open();
    }

    @Override
    public boolean isRemote() {
        for (MediaSource source : sources) {
            if (source.isRemote()) return true;
        }
        return false;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public List<Format> getFormats() {
        List<Format> formats = new ArrayList<>();
        for (MediaSource source : sources) formats.addAll(source.getFormats());
        return formats;
    }
}

// Stand-in for ExoPlayer r2.2: the part shared by the sources of one medium at a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class UriMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Format format;

    protected UriMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, Format format) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
    }

    @Override
    public void open() throws IOException {
        dataSourceFactory.open(uri);
    }

    @Override
    public boolean isRemote() {
        return DefaultDataSourceFactory.isRemote(uri);
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * The single format is fixed at construction, whereas ExoPlayer's extractor and HLS sources
     * learn their tracks by parsing the media.
     */
    @Override
    public List<Format> getFormats() {
        return Collections.singletonList(format);
    }
}

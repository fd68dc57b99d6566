// Stand-in for ExoPlayer r2.2: a medium that is one sample of a known format (a subtitle file).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class SingleSampleMediaSource extends UriMediaSource {
    /**
     * durationUs is ignored here, unlike ExoPlayer.
     */
    public SingleSampleMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, Format format, long durationUs) {
        super(uri, dataSourceFactory, format);
    }
}

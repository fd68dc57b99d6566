// Stand-in for ExoPlayer r2.2: an HLS stream, opened at its playlist; one track of unknown format here.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource extends UriMediaSource {
    /** eventHandler and eventListener: no load events are reported here. */
    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(manifestUri, dataSourceFactory, Format.createSampleFormat("0", null, null, Format.NO_VALUE, null));
    }
}

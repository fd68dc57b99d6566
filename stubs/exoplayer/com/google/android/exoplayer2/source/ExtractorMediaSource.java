// Stand-in for ExoPlayer r2.2: a medium in a plain container (MP4, MP3...), one track of unknown format here.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource extends UriMediaSource {
    /** eventHandler and eventListener: no load events are reported here. */
    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory, Format.createSampleFormat("0", null, null, Format.NO_VALUE, null));
    }
}

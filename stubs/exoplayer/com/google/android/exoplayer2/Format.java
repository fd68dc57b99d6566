// Stand-in for ExoPlayer r2.2: a track's format.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int selectionFlags;
    /** ISO 639 code, or null when the track has no language. */
    public final String language;

    private Format(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    /** drmInitData: no DRM is handled here, so it is ignored. */
    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags,
                                                String language, Object drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, selectionFlags, language);
    }

    public static Format createSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, Object drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, 0, null);
    }
}

// Stand-in for ExoPlayer r2.2: a decoder's counters (nothing is decoded here, so none is made).
package com.google.android.exoplayer2.decoder;

/**
 * Empty, unlike ExoPlayer's, which holds public counter fields.
 */
public final class DecoderCounters {
}

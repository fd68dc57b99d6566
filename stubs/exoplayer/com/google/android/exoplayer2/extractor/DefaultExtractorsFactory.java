// Stand-in for ExoPlayer r2.2: the container parsers (nothing is parsed here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}

// Stand-in for ExoPlayer r2.2: the bandwidth estimate for adaptive selection (nothing is measured here).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}

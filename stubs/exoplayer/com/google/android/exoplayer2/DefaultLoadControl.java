// Stand-in for ExoPlayer r2.2: the buffering policy (this player buffers nothing).
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}

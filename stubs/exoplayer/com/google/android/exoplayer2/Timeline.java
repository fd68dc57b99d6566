// Stand-in for ExoPlayer r2.2: the media's timeline (this player reports none).
package com.google.android.exoplayer2;

public abstract class Timeline {
}

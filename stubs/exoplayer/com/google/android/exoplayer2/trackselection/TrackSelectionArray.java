// Stand-in for ExoPlayer r2.2: the renderers' track selections (nothing is rendered here, so none).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

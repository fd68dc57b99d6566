// Stand-in for ExoPlayer r2.2: how a renderer picks among a group's variants.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    /** Makes the selections; here a selection only names its tracks (see MappingTrackSelector.SelectionOverride). */
    interface Factory {
    }
}

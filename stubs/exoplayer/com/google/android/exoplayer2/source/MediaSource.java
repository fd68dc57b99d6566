// Stand-in for ExoPlayer r2.2: a source of media for the player. Here a source can only be opened (to see it can be
// read) and tell its tracks' formats.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;

public interface MediaSource {
    /** Opens each medium of the source and closes it again; throws for one that can't be read. */
    void open() throws IOException;

    /** True when opening goes over the network (and so off the main thread). */
    boolean isRemote();

    boolean isLooping();

    List<Format> getFormats();
}

// Stand-in for ExoPlayer r2.2: maps the tracks to the renderers (0 video and others, 1 audio, 2 text) and keeps
// which renderers are off and which tracks were chosen for them.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ExoPlayer maps tracks to renderers by the capabilities each renderer reports; this stub assumes
 * three fixed renderers and sorts tracks by MIME type alone.
 */
public class MappingTrackSelector {
    private static final int RENDERER_COUNT = 3;
    private static final int VIDEO_RENDERER = 0;
    private static final int AUDIO_RENDERER = 1;
    private static final int TEXT_RENDERER = 2;

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) return true;
            }
            return false;
        }
    }

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }

    private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private MappedTrackInfo currentMappedTrackInfo;

    /** Null until the player has prepared a source. */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        disabledRenderers.put(rendererIndex, disabled);
    }

    /**
     * The groups argument is ignored, so one override is kept per renderer, whereas ExoPlayer keys
     * overrides by both renderer and track groups.
     */
    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
    }

    /** Called by the player once a source is prepared: text tracks go to the text renderer, audio to audio. */
    public void onTracksPrepared(TrackGroupArray groups) {
        List<List<TrackGroup>> byRenderer = new ArrayList<>();
        for (int i = 0; i < RENDERER_COUNT; i++) byRenderer.add(new ArrayList<TrackGroup>());
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);
            byRenderer.get(rendererFor(group.getFormat(0))).add(group);
        }
        TrackGroupArray[] mapped = new TrackGroupArray[RENDERER_COUNT];
        for (int i = 0; i < RENDERER_COUNT; i++) mapped[i] = new TrackGroupArray(byRenderer.get(i).toArray(new TrackGroup[0]));
        currentMappedTrackInfo = new MappedTrackInfo(mapped);
        // Every override is dropped at each preparation, while ExoPlayer's stay set for their
        // track groups until cleared.
        overrides.clear();
    }

    private static int rendererFor(Format format) {
        String mime = format.sampleMimeType;
        if (mime == null) return VIDEO_RENDERER;
        if (mime.startsWith("audio/")) return AUDIO_RENDERER;
        if (mime.startsWith("text/") || Arrays.asList("application/x-subrip", "application/ttml+xml", "application/x-quicktime-tx3g").contains(mime)) {
            return TEXT_RENDERER;
        }
        return VIDEO_RENDERER;
    }
}

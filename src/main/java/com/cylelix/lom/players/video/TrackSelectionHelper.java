/*
 * Wraps a DefaultTrackSelector for one renderer: getTrackOverrideWithID turns a format id into a
 * selection override, and showSelectionDialog lists every track of the renderer, then either
 * disables the renderer or applies that override through the selector, and announces the choice on
 * the EventBus. The selector is the only shared state, and the dialog callback reuses the track
 * info passed to showSelectionDialog.
 */
package com.cylelix.lom.players.video;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.cylelix.lom.events.subtitles.SubtitleChangedEvent;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses among the tracks of one renderer (the subtitles): finds the track with a given id, and
 * lets the learner pick a track, or none, in a dialog.
 */
public class TrackSelectionHelper {

    private final DefaultTrackSelector trackSelector;

    public TrackSelectionHelper(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * The override selecting the track whose format id is trackID, or null when the renderer has
     * no such track.
     */
    public MappingTrackSelector.SelectionOverride getTrackOverrideWithID(MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex, String trackID) {
        // With no track info or no id there is nothing to search, so the caller gets null instead
        // of an exception.
        if (trackInfo == null || trackID == null) {
            return null;
        }
        TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        // Groups and their tracks are scanned in order and the first format with an equal id wins,
        // so duplicate ids resolve to the earliest group and track.
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                if (trackID.equals(group.getFormat(trackIndex).id)) {
                    // The override names one track by its position, e.g. group 1, track 0 for the
                    // first track of the second group.
                    return new MappingTrackSelector.SelectionOverride(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()), groupIndex, trackIndex);
                }
            }
        }
        return null;
    }

    /**
     * The first entry turns the renderer off; the others select a track. The choice is posted as
     * a SubtitleChangedEvent, with a null id for none.
     */
    public void showSelectionDialog(Activity activity, CharSequence title, final MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex) {
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        final List<Format> formats = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        // Entry 0 is the disabled label, so dialog index which maps to formats.get(which - 1):
        // with two tracks, which 2 picks formats index 1.
        labels.add(LocalizationManager.sharedInstance().localizedString("globals.disabled"));
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getFormat(trackIndex);
                formats.add(format);
                labels.add(format.language == null ? format.id : format.language);
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    if (which == 0) {
                        trackSelector.setRendererDisabled(rendererIndex, true);
                        EventBus.getDefault().post(new SubtitleChangedEvent(null));
                        return;
                    }
                    // The tapped track is resolved back through getTrackOverrideWithID, so the
                    // track selected is the first one carrying this id.
                    String trackID = formats.get(which - 1).id;
                    MappingTrackSelector.SelectionOverride override = getTrackOverrideWithID(trackInfo, rendererIndex, trackID);
                    // The renderer is enabled even when no override is found, leaving the
                    // selector's own choice in place, and the event still carries the id.
                    trackSelector.setRendererDisabled(rendererIndex, false);
                    if (override != null) {
                        trackSelector.setSelectionOverride(rendererIndex, trackGroups, override);
                    }
                    EventBus.getDefault().post(new SubtitleChangedEvent(trackID));
                })
                .show();
    }
}

/*
 * Reports one stage of a training's data update: no update, started, available, progress,
 * completion with a change log, or failure with a reason. Every event carries the Training and
 * UpdateType it was created with. The extra fields are filled only by the factory for the matching
 * stage; otherwise they keep Java defaults of null, 0 and 0f. The public constructor bypasses
 * those factories, so events built with it carry no change log, reason, progress or missing space.
 */
package com.cylelix.lom.events;

import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.impl.Training;

public class UpdateEvent {

    public enum UpdateEventType {
        NoUpdateAvailable,
        UpdateStarted,
        UpdateAvailable,
        UpdateCompleted,
        UpdateDidFail,
        UpdateRefreshed
    }

    private UpdateEventType eventType;
    private Training training;
    private String changeLog;
    private long missingSpace;
    private UpdateManagerFailureReason reason;
    /**
     * Set only by updateRefreshed; it holds whatever value the caller passes, with no clamping
     * here.
     */
    private float progress;
    private UpdateType updateType;

    public UpdateEvent(Training training, UpdateEventType eventType, UpdateType updateType) {
        this.eventType = eventType;
        this.training = training;
        this.updateType = updateType;
    }

    public static UpdateEvent noUpdateAvailableEvent(Training training, UpdateType updateType) {
        return new UpdateEvent(training, UpdateEventType.NoUpdateAvailable, updateType);
    }

    public static UpdateEvent updateStartedEvent(Training training, UpdateType updateType) {
        return new UpdateEvent(training, UpdateEventType.UpdateStarted, updateType);
    }

    public static UpdateEvent updateAvailableEvent(Training training, UpdateType updateType) {
        return new UpdateEvent(training, UpdateEventType.UpdateAvailable, updateType);
    }

    public static UpdateEvent updateCompletedEvent(Training training, String changeLog, UpdateType updateType) {
        UpdateEvent event = new UpdateEvent(training, UpdateEventType.UpdateCompleted, updateType);
        event.changeLog = changeLog;
        return event;
    }

    public static UpdateEvent updateDidFailEvent(Training training, UpdateManagerFailureReason reason, UpdateType updateType) {
        UpdateEvent event = new UpdateEvent(training, UpdateEventType.UpdateDidFail, updateType);
        event.reason = reason;
        return event;
    }

    public static UpdateEvent updateRefreshed(Training training, float progress, UpdateType updateType) {
        UpdateEvent event = new UpdateEvent(training, UpdateEventType.UpdateRefreshed, updateType);
        event.progress = progress;
        return event;
    }

    /**
     * Uses the same UpdateDidFail type as updateDidFailEvent, but fixes the reason to
     * NotEnoughSpace and records the missing space. Receivers tell the two failures apart through
     * getReason, not getEventType.
     */
    public static UpdateEvent updateDidFailBecauseMissingSpaceEvent(Training training, long missingSpace, UpdateType updateType) {
        UpdateEvent event = new UpdateEvent(training, UpdateEventType.UpdateDidFail, updateType);
        event.reason = UpdateManagerFailureReason.NotEnoughSpace;
        event.missingSpace = missingSpace;
        return event;
    }

    public UpdateEventType getEventType() {
        return eventType;
    }

    /**
     * Null for every type except UpdateCompleted, and null there too if the caller passed null.
     */
    public String getChangeLog() {
        return changeLog;
    }

    public Training getTraining() {
        return training;
    }

    public UpdateManagerFailureReason getReason() {
        return reason;
    }

    /**
     * Zero for any event not built by updateDidFailBecauseMissingSpaceEvent.
     */
    public long getMissingSpace() {
        return missingSpace;
    }

    public float getProgress() {
        return progress;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}

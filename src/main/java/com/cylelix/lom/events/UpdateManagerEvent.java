/*
 * Reports the progress of one UpdateManagerStep: a file downloaded, a download failed, the step
 * completed, or the step failed. The constructor is private, so instances come only from the four
 * static factories. Only the two download factories set the File; getFile returns null for
 * StepCompleted and StepFailure events.
 */
package com.cylelix.lom.events;

import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerStep;

import java.io.File;

public class UpdateManagerEvent {

    public enum UpdateManagerEventType {
        FileDownloaded,
        FileDownloadDidFail,
        StepCompleted,
        StepFailure
    }

    private UpdateManagerStep step;
    private UpdateManagerEventType eventType;
    private File downloadedFile;

    private UpdateManagerEvent(UpdateManagerStep step, UpdateManagerEventType eventType) {
        this.step = step;
        this.eventType = eventType;
    }

    public static UpdateManagerEvent stepCompletedEvent(UpdateManagerStep step) {
        return new UpdateManagerEvent(step, UpdateManagerEventType.StepCompleted);
    }

    public static UpdateManagerEvent stepFailure(UpdateManagerStep step) {
        return new UpdateManagerEvent(step, UpdateManagerEventType.StepFailure);
    }

    public static UpdateManagerEvent fileDownloadedEvent(UpdateManagerStep step, File downloadedFile) {
        UpdateManagerEvent event = new UpdateManagerEvent(step, UpdateManagerEventType.FileDownloaded);
        event.downloadedFile = downloadedFile;
        return event;
    }

    /**
     * Stores the File argument even on failure, so getFile then returns whatever the caller
     * passed.
     */
    public static UpdateManagerEvent fileDownloadDidFailEvent(UpdateManagerStep step, File downloadedFile) {
        UpdateManagerEvent event = new UpdateManagerEvent(step, UpdateManagerEventType.FileDownloadDidFail);
        event.downloadedFile = downloadedFile;
        return event;
    }

    public UpdateManagerStep getStep() {
        return step;
    }

    public File getFile() {
        return downloadedFile;
    }

    public UpdateManagerEventType getEventType() {
        return eventType;
    }
}

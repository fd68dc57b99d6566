/*
 * Event wrapping a single changelog string for a training progress sync.
 */
package com.cylelix.lom.events.login;

public class TrainingProgressSyncEvent {

    public String changelog;

    public TrainingProgressSyncEvent(String changelog) {
        this.changelog = changelog;
    }

}

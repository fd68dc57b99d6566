/*
 * Event carrying a reason string that describes a failed progression sync.
 */
package com.cylelix.lom.events.login;

public class UserProgressionSyncFailedEvent {

    public String reason;

    public UserProgressionSyncFailedEvent(String reason) {
        this.reason = reason;
    }

}

/*
 * Carries one success flag, set by the constructor and read directly.
 */
package com.cylelix.lom.events;

public class SessionDataUploadedEvent {
    public boolean success;

    public SessionDataUploadedEvent(boolean success) {
        this.success = success;
    }
}

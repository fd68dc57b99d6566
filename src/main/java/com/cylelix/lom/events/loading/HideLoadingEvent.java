/*
 * Event with an optional error message; the no-argument constructor leaves errorMessage null.
 */
package com.cylelix.lom.events.loading;

public class HideLoadingEvent {

    public String errorMessage;

    public HideLoadingEvent(String error) {
        errorMessage = error;
    }

    public HideLoadingEvent() {
    }
}

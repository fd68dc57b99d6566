/*
 * Event carrying one flag, requestUserAcceptation, for whoever shows the terms of service.
 */
package com.cylelix.lom.events.tos;

public class ShowTosEvent {

    public boolean requestUserAcceptation;

    public ShowTosEvent(boolean requestUserAcceptation) {
        this.requestUserAcceptation = requestUserAcceptation;
    }
}

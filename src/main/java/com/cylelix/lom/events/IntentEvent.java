package com.cylelix.lom.events;

// request from the app modules to perform specific Android intents (sending email, share application...)
public class IntentEvent {

    public enum IntentEventType {
        SendContactMail,
        ShareApplication,
        RateApplication
    }

    /**
     * Set once in the constructor and never changed, since there is no setter.
     */
    private IntentEventType eventType;

    public IntentEvent(IntentEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Handlers switch on this value to pick which intent to perform.
     */
    public IntentEventType getEventType() {
        return this.eventType;
    }
}

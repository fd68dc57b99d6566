package com.cylelix.lom.events;

/**
 * Carries no data; only the event type matters to subscribers.
 */
@SuppressWarnings("unused") //events are used...
public class EmailValidationRequiredEvent {
}

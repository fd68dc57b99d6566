package com.cylelix.lom.events;

/**
 * Carries no data; it signals that the trainings list changed.
 */
@SuppressWarnings("unused") //events are used...
public class TrainingsUpdatedEvent {
}

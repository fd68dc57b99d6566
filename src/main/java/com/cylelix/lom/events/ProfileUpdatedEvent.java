package com.cylelix.lom.events;

/**
 * Whenever Profile is updated
 */

public class ProfileUpdatedEvent {
}

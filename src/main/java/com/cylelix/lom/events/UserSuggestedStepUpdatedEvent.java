package com.cylelix.lom.events;

/**
 * Whenever the user's suggested step is updated
 */

public class UserSuggestedStepUpdatedEvent {
}

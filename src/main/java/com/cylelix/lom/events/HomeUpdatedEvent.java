package com.cylelix.lom.events;

/**
 * Whenever Home needs a full refresh
 */

public class HomeUpdatedEvent {
}

package com.cylelix.lom.events;

/**
 * The learner's theme was loaded or changed, so themed elements (logo) must be refreshed.
 */
public class ThemeUpdatedEvent {
}

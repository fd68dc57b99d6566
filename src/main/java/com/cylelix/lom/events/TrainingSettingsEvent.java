package com.cylelix.lom.events;

/**
 * Whenever TrainingSettings are updated
 */

public class TrainingSettingsEvent {
}

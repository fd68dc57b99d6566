package com.cylelix.lom.events;

/**
 * Whenever ProfileSettings are updated
 */

public class ProfileSettingsEvent {
}

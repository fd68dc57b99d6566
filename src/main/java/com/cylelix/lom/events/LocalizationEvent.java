/*
 * Reports the outcome of a language update as success or failure. The constructor is private, so
 * instances come only from the two static factories, and each factory fixes one
 * LocalizationEventType that getEventType returns.
 */
package com.cylelix.lom.events;

public class LocalizationEvent {

    public enum LocalizationEventType {
        LanguageUpdateSuccessful,
        LanguageUpdateFailed
    }

    private LocalizationEventType eventType;

    private LocalizationEvent(LocalizationEventType eventType) {
        this.eventType = eventType;
    }

    public static LocalizationEvent localizationUpdateSuccessful() {
        return new LocalizationEvent(LocalizationEventType.LanguageUpdateSuccessful);
    }

    public static LocalizationEvent localizationUpdateFailed() {
        return new LocalizationEvent(LocalizationEventType.LanguageUpdateFailed);
    }

    public LocalizationEventType getEventType() {
        return this.eventType;
    }
}

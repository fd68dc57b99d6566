/*
 * Carries the new avatar image as a String in one public field.
 */
package com.cylelix.lom.events;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AvatarUpdatedEvent {
    public String image;

    public AvatarUpdatedEvent(String image) {
        this.image = image;
    }
}

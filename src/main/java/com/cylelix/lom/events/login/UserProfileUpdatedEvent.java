/*
 * Marker event with no fields, built by an empty constructor.
 */
package com.cylelix.lom.events.login;

public class UserProfileUpdatedEvent {

    public UserProfileUpdatedEvent() {

    }

}

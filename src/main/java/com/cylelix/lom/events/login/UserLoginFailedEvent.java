/*
 * Event carrying a reason string that describes a failed login.
 */
package com.cylelix.lom.events.login;

public class UserLoginFailedEvent {

    public String reason;

    public UserLoginFailedEvent(String reason) {
        this.reason = reason;
    }
}

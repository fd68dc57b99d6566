/*
 * Carries one deep-link string in a public, mutable field.
 */
package com.cylelix.lom.events;

public class DeeplinkEvent {
    public String deeplink;

    public DeeplinkEvent(String deeplink) {
        this.deeplink = deeplink;
    }
}

/*
 * Marker event with no fields; only its type carries meaning to subscribers.
 */
package com.cylelix.lom.events.loading;

public class HideLoadingAsGuestEvent {

    @SuppressWarnings("unused")
    public HideLoadingAsGuestEvent() {
    }

}

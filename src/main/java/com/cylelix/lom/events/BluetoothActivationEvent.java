/*
 * Carries one public boolean, activated, fixed when the event is built.
 */
package com.cylelix.lom.events;

public class BluetoothActivationEvent {
    public boolean activated;

    public BluetoothActivationEvent(boolean activated) {
        this.activated = activated;
    }
}

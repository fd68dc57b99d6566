/*
 * Holds no fields; the event type by itself is the signal to receivers.
 */
package com.cylelix.lom.events;

public class LiveSessionCodeEvent {
}

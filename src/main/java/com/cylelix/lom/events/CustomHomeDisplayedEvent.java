/*
 * Holds no data; creating and delivering an instance is the whole signal.
 */
package com.cylelix.lom.events;

public class CustomHomeDisplayedEvent {
}

/*
 * Holds no fields; receiving one is the entire message, with nothing to read.
 */
package com.cylelix.lom.events;

public class RefreshStudiousnessEvent {
}

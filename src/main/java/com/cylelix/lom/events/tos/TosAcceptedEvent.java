/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.cylelix.lom.events.tos;

public class TosAcceptedEvent {

}

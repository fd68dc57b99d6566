/*
 * Pairs a title string with a JSONObject payload; the constructor sets both public fields.
 */
package com.cylelix.lom.events;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PushReceivedEvent {
    public String title;
    public JSONObject pushData;

    public PushReceivedEvent(String title, JSONObject pushData) {
        this.title = title;
        this.pushData = pushData;
    }
}

/*
 * Wraps a JSONObject named responseContent in one public, mutable field.
 */
package com.cylelix.lom.events;

import org.json.JSONObject;

public class OutdatedAPIEvent {
    public JSONObject responseContent;

    public OutdatedAPIEvent(JSONObject responseContent) {
        this.responseContent = responseContent;
    }
}

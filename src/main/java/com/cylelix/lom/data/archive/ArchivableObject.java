/*
 * Lets an object write its state to JSON and rebuild itself from that JSON.
 */
package com.cylelix.lom.data.archive;

import org.json.JSONException;
import org.json.JSONObject;

public interface ArchivableObject {
    void configureObjectFromArchive(JSONObject jsonObject) throws JSONException;
    JSONObject archiveObject() throws JSONException;
}

/*
 * Converts items with ArchivableMap's helpers in both directions: the copying constructor makes
 * nested maps and lists archivable, archiveObject writes the list with JSONUtils, and
 * configureFromJSONArray rebuilds items from a JSON array, turning JSON null into null.
 */
package com.cylelix.lom.data.archive;

import com.cylelix.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List persisted by ObjectArchiver. Its archive is a JSON object holding the items under "items";
 * maps and lists among the items are ArchivableMap and ArchivableList, as in ArchivableMap.
 */
public class ArchivableList<T> extends ArrayList<T> implements ArchivableObject {

    private static final String ITEMS_KEY = "items";

    public ArchivableList() {
        super();
    }

    @SuppressWarnings("unchecked")
    public ArchivableList(List<? extends T> list) {
        super();
        // A null list gives an empty one.
        if (list != null) {
            for (T item : list) {
                add((T) ArchivableMap.archivableValue(item));
            }
        }
    }

    @Override
    public void configureObjectFromArchive(JSONObject jsonObject) throws JSONException {
        // org.json throws JSONException when the archive has no array under this key.
        configureFromJSONArray(jsonObject.getJSONArray(ITEMS_KEY));
    }

    @Override
    public JSONObject archiveObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ITEMS_KEY, JSONUtils.javaListToJSONArray(this));
        return jsonObject;
    }

    @SuppressWarnings("unchecked")
    void configureFromJSONArray(JSONArray jsonArray) throws JSONException {
        // Clearing first makes reading an archive replace the current items instead of appending
        // to them.
        clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            add((T) ArchivableMap.valueFromArchive(jsonArray.get(i)));
        }
    }
}

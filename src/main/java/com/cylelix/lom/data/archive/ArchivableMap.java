package com.cylelix.lom.data.archive;

import com.cylelix.framework.utils.JSONUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map persisted by ObjectArchiver. Its archive is the map as a JSON object; maps and lists nested
 * in it come back as ArchivableMap and ArchivableList, and a map or list given to a constructor is
 * converted the same way, so nested values can always be cast to these classes.
 */
public class ArchivableMap<V> extends HashMap<String, V> implements ArchivableObject {

    public ArchivableMap() {
        super();
    }

    @SuppressWarnings("unchecked")
    public ArchivableMap(Map<String, ? extends V> map) {
        super();
        if (map != null) {
            for (Map.Entry<String, ? extends V> entry : map.entrySet()) {
                put(entry.getKey(), (V) archivableValue(entry.getValue()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void configureObjectFromArchive(JSONObject jsonObject) throws JSONException {
        // Configuring replaces the contents, so keys missing from the archive do not survive.
        clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, (V) valueFromArchive(jsonObject.get(key)));
        }
    }

    @Override
    public JSONObject archiveObject() throws JSONException {
        return JSONUtils.javaMapToJSONObject(this);
    }

    /**
     * Maps and lists become ArchivableMap and ArchivableList (already archivable ones are kept);
     * any other value is returned as is.
     */
    @SuppressWarnings("unchecked")
    static Object archivableValue(Object value) {
        // Already archivable maps and lists are returned as the same instance, not rebuilt.
        if (value instanceof Map && !(value instanceof ArchivableMap)) {
            return new ArchivableMap<>((Map<String, Object>) value);
        }
        if (value instanceof List && !(value instanceof ArchivableList)) {
            return new ArchivableList<>((List<Object>) value);
        }
        return value;
    }

    /**
     * JSON objects and arrays of an archive become ArchivableMap and ArchivableList, JSON null
     * becomes null.
     */
    static Object valueFromArchive(Object value) throws JSONException {
        // org.json stores null values as JSONObject.NULL. Callers get a Java null instead.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            ArchivableMap<Object> map = new ArchivableMap<>();
            map.configureObjectFromArchive((JSONObject) value);
            return map;
        }
        if (value instanceof JSONArray) {
            ArchivableList<Object> list = new ArchivableList<>();
            list.configureFromJSONArray((JSONArray) value);
            return list;
        }
        return value;
    }
}

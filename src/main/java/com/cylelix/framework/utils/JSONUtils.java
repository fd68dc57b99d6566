package com.cylelix.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between org.json values and plain Java maps and lists, nested levels included.
 * JSON null becomes Java null and back.
 */
public class JSONUtils {

    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        // A null object gives an empty map, not null; jsonArrayToList does the same.
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays are converted too. JSON null is stored as a null value.
            map.put(key, jsonObjectToJavaObject(jsonObject.opt(key)));
        }
        return map;
    }

    public static List jsonArrayToList(JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonObjectToJavaObject(jsonArray.opt(i)));
        }
        return list;
    }

    /**
     * JSONObject gives a HashMap, JSONArray an ArrayList; maps and lists already in Java form are
     * converted item by item, any other value is returned as is.
     */
    public static Object jsonObjectToJavaObject(Object object) {
        if (object == null || object == JSONObject.NULL) {
            return null;
        }
        if (object instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) object);
        }
        if (object instanceof JSONArray) {
            return jsonArrayToList((JSONArray) object);
        }
        if (object instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Object entry : ((Map) object).entrySet()) {
                Map.Entry mapEntry = (Map.Entry) entry;
                // Keys become strings through String.valueOf, so 1 and "1" collide and whichever
                // comes later in iteration overwrites the other.
                map.put(String.valueOf(mapEntry.getKey()), jsonObjectToJavaObject(mapEntry.getValue()));
            }
            return map;
        }
        if (object instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List) object) {
                list.add(jsonObjectToJavaObject(item));
            }
            return list;
        }
        return object;
    }

    public static JSONObject javaMapToJSONObject(Map map) {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Object entry : map.entrySet()) {
            Map.Entry mapEntry = (Map.Entry) entry;
            try {
                // A null key becomes "null".
                jsonObject.put(String.valueOf(mapEntry.getKey()), javaObjectToJSONObject(mapEntry.getValue()));
            } catch (JSONException e) {
                // Only non-finite numbers are refused; such an entry is left out.
                LogUtils.e("JSONUtils", "Value refused for key " + mapEntry.getKey() + ": " + e.getMessage());
            }
        }
        return jsonObject;
    }

    public static JSONArray javaListToJSONArray(List list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            return jsonArray;
        }
        for (Object item : list) {
            jsonArray.put(javaObjectToJSONObject(item));
        }
        return jsonArray;
    }

    /**
     * A map gives a JSONObject and a list a JSONArray; null gives JSONObject.NULL and any other
     * value is returned as is.
     */
    public static Object javaObjectToJSONObject(Object object) {
        if (object == null) {
            // JSONObject.put with a null value drops the key, so NULL keeps the entry.
            return JSONObject.NULL;
        }
        if (object instanceof Map) {
            return javaMapToJSONObject((Map) object);
        }
        if (object instanceof List) {
            return javaListToJSONArray((List) object);
        }
        return object;
    }

    public static JSONObject keyValueToJSONObject(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        // A one-entry object. A null key is stored as "null".
        return javaMapToJSONObject(map);
    }
}

/*
 * Shared helpers for the WebView bridge classes. They parse the single JSON-object string that
 * JavaScript passes to a bridge method into a map and read typed values from it. Null, empty or
 * malformed input yields an empty map, so a lookup sees a missing key instead of an exception.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.text.TextUtils;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebInterface {

    protected static final String KEY = "key";
    protected static final String VALUE = "value";
    /**
     * Fallback reply that subclasses return when a lookup fails.
     */
    static final String EMPTY_JSON_STRING = "{}";

    protected Map<String, Object> getParametersMap(String inputData) {
        if (!TextUtils.isEmpty(inputData)) {
            try {
                JSONObject object = new JSONObject(inputData);
                return JSONUtils.jsonObjectToMap(object);
            } catch (JSONException e) {
                // Parse errors are only logged, and the caller gets an empty map.
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }

    /**
     * Each call parses the whole input again. A key can be absent, and stringFromObject then
     * receives null.
     */
    protected String getStringFromInputJSON(String key, String inputData) {
        return ValuesUtils.stringFromObject(getParametersMap(inputData).get(key));
    }

    protected int getIntFromInputJSON(String key, String inputData) {
        return ValuesUtils.integerFromObject(getParametersMap(inputData).get(key));
    }


}

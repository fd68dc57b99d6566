/*
 * Holds a fixed string map for script code, JS-escaping each value once at construction so that
 * get and getAll both return escaped values.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ParametersWebInterface extends BaseWebInterface {

    private Map<String, String> escapedParams;

    public ParametersWebInterface(Map<String, String> params) {
        this.escapedParams = escapeParams(params);
    }

    /**
     * A null or empty input gives an empty map. Keys whose values are null or empty are kept but
     * mapped to null, so get returns null for them just as for unknown keys.
     */
    private static Map<String, String> escapeParams(Map<String, String> params) {
        Map<String, String> escapedParams = new HashMap<>();
        if (CollectionUtils.isEmpty(params)) {
            return escapedParams;
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (TextUtils.isEmpty(param.getValue())) {
                escapedParams.put(param.getKey(), null);
            } else {
                escapedParams.put(param.getKey(), StringUtils.escapeString(param.getValue(), StringUtils.EscapingMethod.JSEscaping));
            }
        }
        return escapedParams;
    }

    @JavascriptInterface
    public String get(String key) {
        return escapedParams.get(key);
    }

    @JavascriptInterface
    public String getAll() {
        // getAll serializes the whole escaped map, including keys mapped to null, into one JSON
        // object string.
        return JSONUtils.javaMapToJSONObject(escapedParams).toString();
    }
}

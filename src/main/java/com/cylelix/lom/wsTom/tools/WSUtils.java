/*
 * Null-tolerant readers for the reply envelope, with their own copies of the "meta" and "response"
 * key strings.
 */
package com.cylelix.lom.wsTom.tools;

import com.cylelix.framework.utils.ValuesUtils;

import org.json.JSONObject;

public class WSUtils {

    private static final String TIMESTAMP="timestamp";
    private static final String META = "meta";
    private static final String RESPONSE = "response";

    /**
     * Returns meta.timestamp, or 0 when the object, its meta member or a numeric timestamp is
     * missing.
     */
    public static long timestamp(JSONObject jsonObject) {
        if (jsonObject == null) {
            return (long) 0;
        }
        JSONObject meta = jsonObject.optJSONObject(META);
        if (meta == null) {
            return (long) 0;
        }
        return ValuesUtils.longFromObject(meta.optLong(TIMESTAMP, 0));
    }

    /**
     * Null when the input is null or has no JSON object under "response".
     */
    public static JSONObject response(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONObject(RESPONSE);
    }

}

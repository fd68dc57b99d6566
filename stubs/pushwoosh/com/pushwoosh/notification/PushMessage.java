// Stand-in for Pushwoosh 5: a push message, read from the data of the FCM message that carried it.
package com.pushwoosh.notification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PushMessage {
    private final Context context;
    private final Bundle data;

    PushMessage(Context context, Map<String, String> data) {
        this.context = context;
        this.data = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            this.data.putString(entry.getKey(), entry.getValue());
        }
    }

    public String getHeader() {
        return data.getString("header");
    }

    public String getMessage() {
        return data.getString("title");
    }

    public String getTicker() {
        return getMessage();
    }

    /** The drawable named in "i", else the app's icon. */
    public int getSmallIcon() {
        String name = data.getString("i");
        int id = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().icon;
    }

    public String getBigPictureUrl() {
        return data.getString("b");
    }

    public String getLargeIconUrl() {
        return data.getString("ci");
    }

    /** The colour in "ibc" (#RRGGBB), or null when there is none or it can't be read. */
    public Integer getIconBackgroundColor() {
        String color = data.getString("ibc");
        if (TextUtils.isEmpty(color)) return null;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getSound() {
        return data.getString("s");
    }

    public boolean getVibration() {
        return "1".equals(data.getString("vib"));
    }

    public Bundle toBundle() {
        return new Bundle(data);
    }

    /** The data as JSON; the custom data in "u", when it is a JSON object, also as "userdata". */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, data.getString(key));
            } catch (JSONException ignored) {
                // keys are never null here
            }
        }
        String userData = data.getString("u");
        if (!TextUtils.isEmpty(userData)) {
            try {
                json.put("userdata", new JSONObject(userData));
            } catch (JSONException ignored) {
                // custom data that is no JSON object stays only in "u"
            }
        }
        return json;
    }
}

/*
 * Watches for HTTP 426 responses and posts an outdated-API event carrying the "response" object
 * from the JSON body, at most once per interceptor instance.
 */
package com.cylelix.lom.wsTom.okhttpInterceptors;

import com.cylelix.lom.events.OutdatedAPIEvent;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OutDatedApiInterceptor extends ResponseWatcherInterceptor {

    private static final int HTTP_STATUS_UPGRADE_REQUIRED = 426;
    /**
     * Per instance and never reset: once set, later 426 responses post nothing.
     */
    private boolean userAlreadyNotifiedOfOutDatedAPI;

    @Override
    void watch(Response response) {
        if (response.code() == HTTP_STATUS_UPGRADE_REQUIRED) {
            onOutDatedApi(response.body());
        }
    }

    private void onOutDatedApi(ResponseBody body) {
        if (!userAlreadyNotifiedOfOutDatedAPI) {
            userAlreadyNotifiedOfOutDatedAPI = true;

            JSONObject message = null;

            try {
                JSONObject object = new JSONObject(body.string());
                // optJSONObject yields null when the key is missing or is not an object, so the
                // event can carry null even when parsing succeeds.
                message = object.optJSONObject("response");
            } catch (JSONException | IOException e) {
                // the event is posted without details
            }
            EventBus.getDefault().post(new OutdatedAPIEvent(message));
        }
    }

}

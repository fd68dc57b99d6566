/*
 * Forwards a JSON object to the webhook named by hookId through a Retrofit service created on
 * first use. The Observable it returns is passed back unchanged, and nothing is stored locally.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.WebhookWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Webhook {

    private static WebhookWS service;

    private Webhook() {
    }

    public static Observable<JSONObject> hook(String hookId, JSONObject object) {
        return getService().hook(hookId, object);
    }

    private static WebhookWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(WebhookWS.class);
        }
        return service;
    }
}

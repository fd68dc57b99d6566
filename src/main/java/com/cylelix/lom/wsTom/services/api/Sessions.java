/*
 * Posts a training session's records to the server. The list of maps is converted to a JSON array
 * before the call. The server's JSON reply is returned as an Observable. The web-service proxy is
 * created on first use and kept in a static field for later calls.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SessionsWS;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Sessions {

    private static SessionsWS service = null;

    private Sessions() {

    }

    public static Observable<JSONObject> upload(String trainingId, String sessionId, List<Map<String, Object>> sessions) {
        // Each map in the list becomes one element of the uploaded array, in list order.
        return getService().upload(trainingId, sessionId, JSONUtils.javaListToJSONArray(sessions));
    }

    // region Internals
    // ----------------------------------------------------

    private static SessionsWS getService() {

        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(SessionsWS.class);
        }

        return service;
    }

    // endregion
}

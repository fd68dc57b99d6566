/*
 * Static wrappers for two unrelated requests: uploading a backlog of IAB request records and
 * logging the learner out of Open Badges.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.OthersWS;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Others {
    private static OthersWS service;

    private Others() {
    }

    public static Observable<JSONObject> uploadIabRequests(List<Map<String, Object>> backlog) {
        // Each map in the backlog is converted into one element of the JSON array posted as the
        // body.
        JSONArray body = JSONUtils.javaListToJSONArray(backlog);
        return getService().uploadIabRequests(body);
    }

    public static Observable<JSONObject> logoutOpenBadges() {
        // The learner id comes from ModelHelper rather than from Learner.currentLearner.
        return getService().logoutOpenBadges(ModelHelper.getLearnerId());
    }

    private static OthersWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(OthersWS.class);
        }
        return service;
    }
}

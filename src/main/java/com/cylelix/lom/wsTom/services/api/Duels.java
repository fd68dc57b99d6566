/*
 * Static facade for duel requests: describing, refreshing and starting duels, finding a random
 * opponent and poking another learner. Calls read the current learner's uid, and the activity's
 * training where needed, then return the Retrofit Observable from a lazily built service.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.DuelsWS;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Duels {
    private static DuelsWS service;

    private Duels() {
    }

    public static Observable<JSONObject> duelDescription(String uid) {
        return getService().duelDescription(uid);
    }

    /**
     * The sequence supplies both its training's uid and its own uid, so the refresh is scoped to
     * one activity of one training.
     */
    public static Observable<JSONObject> refreshDuels(Sequence training) {
        return getService().refreshDuels(
                Learner.currentLearner().getUid(),
                training.getTraining().getUid(),
                training.getUid()
        );
    }

    public static Observable<JSONObject> startDuel(String activityUid) {
        return getService().startDuel(activityUid);
    }

    /**
     * If no item arrives within 10 seconds, timeout ends the stream with a TimeoutException in
     * onError, so a slow opponent search does not wait indefinitely.
     */
    public static Observable<JSONObject> findRandomOpponent(Sequence activity) {
        return getService().findRandomOpponent(
                Learner.currentLearner().getUid(),
                activity.getTraining().getUid(),
                activity.getSessionId()
        ).timeout(10, TimeUnit.SECONDS);
    }

    public static Observable<JSONObject> pokeLearner(String targetLearnerUid, Sequence activity) {
        // The body names the training and the activity; the sender and target learner uids are
        // passed as separate arguments.
        Map bodyMap = new HashMap();
        bodyMap.put("trainingId", activity.getTraining().getUid());
        bodyMap.put("activityId", activity.getUid());
        final JSONObject body = JSONUtils.javaMapToJSONObject(bodyMap);
        return getService().pokeLearner(
                Learner.currentLearner().getUid(),
                targetLearnerUid,
                body);
    }

    private static DuelsWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(DuelsWS.class);
        }
        return service;
    }
}

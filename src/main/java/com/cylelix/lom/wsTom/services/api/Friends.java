/*
 * Static facade for the friends feature: adding and removing friends, listing them for an
 * activity's training and session, and searching by query. Every request carries the current
 * learner's uid, and all calls go through one lazily created Retrofit service.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.FriendsWS;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Friends {
    private static FriendsWS service;

    private Friends() {
    }

    public static Observable<JSONObject> addFriend(String trainingUid, String login) {
        // Adding sends the target's login plus the training uid, for example {"login": login,
        // "trainingId": trainingUid}.
        Map bodyData = new HashMap();
        bodyData.put("login", login);
        bodyData.put("trainingId", trainingUid);
        JSONObject body = JSONUtils.javaMapToJSONObject(bodyData);
        return getService().addFriend(
                Learner.currentLearner().getUid(),
                body);
    }

    public static Observable<JSONObject> removeFriend(String targetUid) {
        // Removal identifies the friend only by uid, wrapped as {"friendId": targetUid}.
        final JSONObject body = JSONUtils.keyValueToJSONObject("friendId", targetUid);
        return getService().removeFriend(
                Learner.currentLearner().getUid(),
                body);
    }

    public static Observable<JSONObject> friendsList(Sequence activity) {
        return getService().friendsList(
                Learner.currentLearner().getUid(),
                activity.getTraining().getUid(),
                activity.getSessionId());
    }

    /**
     * The query passes through ModelHelper.encode before it is sent. Only the training uid is
     * taken from the activity here, not its session id.
     */
    public static Observable<JSONObject> searchFriend(String query, Sequence activity) {
        return getService().searchFriend(
                Learner.currentLearner().getUid(),
                activity.getTraining().getUid(),
                ModelHelper.encode(query));
    }

    private static FriendsWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(FriendsWS.class);
        }
        return service;
    }
}

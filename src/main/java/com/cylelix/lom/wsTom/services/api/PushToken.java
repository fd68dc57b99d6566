/*
 * Registers the device's push token with the server and records it on the learner. sendToken calls
 * the server only when both the token and the current learner uid are non-empty. The body is
 * {"adddevice": {"os": "android", "token": token}}, and a reply triggers a Realm transaction that
 * stores the token on the learner. Otherwise, or if building the JSON fails, it returns an empty
 * Observable that completes without emitting.
 */
package com.cylelix.lom.wsTom.services.api;

import android.text.TextUtils;
import android.util.Log;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.PushTokenWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushToken {
    private static final String TAG = PushToken.class.getSimpleName();

    private static PushTokenWS service;

    private PushToken() {
    }

    public static Observable<JSONArray> sendToken(String token) {
        try {
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(Learner.currentLearner().getUid())) {
                return innerSendToken(token);
            }
        } catch (JSONException e) {
            // Log.wtf reports the failure, and the method then falls through to the empty
            // Observable, so callers see completion rather than an error.
            Log.wtf(TAG, "Error building json for " + token, e);
        }

        return Observable.empty();
    }

    public static Observable<JSONObject> unsubscribeUser(String publisherId, String sessionId) {
        return getService().unsubscribeUser(publisherId, sessionId);
    }

    private static Observable<JSONArray> innerSendToken(String token) throws JSONException {
        final JSONObject body = buildBody(token);
        return getService().sendToken(Learner.currentLearner().getUid(), body).compose(RealmRxHelper.consumeResponseToJsonArray(new RealmRxHelper.TransactionForResponse<JSONArray>() {
            @Override
            public void execute(Realm realm, JSONArray response) {
                // The learner is fetched through the transaction's realm so the write lands inside
                // that transaction.
                Learner currentUser = Learner.currentLearner(realm);
                currentUser.setPushToken(token);
            }
        }));
    }

    private static JSONObject buildBody(String token) throws JSONException {
        JSONObject inner = new JSONObject();
        inner.put("os", "android");
        inner.put("token", token);

        return new JSONObject().put("adddevice", inner);
    }

    private static PushTokenWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(PushTokenWS.class);
        }
        return service;
    }
}

/*
 * Registers an anonymous user with the server and records the result locally. The request body
 * carries only the configured server application id. The response is consumed inside a Realm
 * transaction that stores the returned guid on the current learner and marks the login as
 * complete.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.AnonymousUserWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import org.json.JSONObject;

public class AnonymousUser {
    private static AnonymousUserWS service;

    private AnonymousUser() {
    }

    public static Observable<JSONObject> create() {
        final JSONObject body = JSONUtils.keyValueToJSONObject("appId", AppConfig.sharedInstance().serverApplicationID());
        return getService().create(body)
                .compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject response) {
                        Learner anonymousUser = Learner.currentLearner();
                        anonymousUser.setUid(response.optString("guid"));
                        anonymousUser.setLoginComplete(true);
                    }
                }))
                ;
    }

    private static AnonymousUserWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(AnonymousUserWS.class);
        }
        return service;
    }
}

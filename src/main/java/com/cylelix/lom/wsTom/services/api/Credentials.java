/*
 * Static wrappers for credential requests: resetting a password by login, answering a question by
 * id, and fetching an identity token, each sent through one cached Retrofit service.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.CredentialsWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Credentials {
    private static CredentialsWS service;

    private Credentials() {
    }

    public static Observable<JSONObject> resetPassword(String login) {
        final JSONObject body = JSONUtils.keyValueToJSONObject("login", login);
        return getService().resetPassword(body);
    }

    /**
     * The question id travels outside the body; only the answer is wrapped, as {"answer": answer}.
     */
    public static Observable<JSONObject> answerQuestion(String questionId, String answer) {
        JSONObject body = JSONUtils.keyValueToJSONObject("answer", answer);
        return getService().answerQuestion(questionId, body);
    }

    public static Observable<JSONObject> identityToken() {
        return getService().identityToken();
    }

    private static CredentialsWS getService() {
        // Built lazily on first use.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(CredentialsWS.class);
        }
        return service;
    }
}

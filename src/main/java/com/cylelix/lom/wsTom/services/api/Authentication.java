/*
 * Thin static wrappers over the authentication web service: access checks, SAML configuration, and
 * logins by credentials body, SCORM token or WeChat code. Each returns the service's Observable
 * without processing the reply.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.AuthenticationWS;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Authentication {
    private static AuthenticationWS service;

    private Authentication() {
    }

    public static Observable<JSONObject> checkAccess() {
        // Access is checked for the learner id obtained from ModelHelper, together with this app's
        // configured server id.
        return getService().checkAccess(ModelHelper.getLearnerId(), AppConfig.sharedInstance().serverApplicationID());
    }

    public static Observable<JSONObject> getSamlConfig() {
        return getService().getSamlConfig();
    }

    public static Observable<JSONObject> auth(JSONObject body) {
        return getService().auth(body);
    }

    /**
     * Builds a two-key body, for example {"appId": configured id, "token": token}, before posting
     * it to the SCORM login.
     */
    public static Observable<JSONObject> authScorm(String token) {
        Map<String, Object> bodyData = new HashMap<>();
        bodyData.put("appId", AppConfig.sharedInstance().serverApplicationID());
        bodyData.put("token", token);
        JSONObject body = JSONUtils.javaMapToJSONObject(bodyData);
        return getService().authScorm(body);
    }

    public static Observable<JSONObject> authWeChat(String code) {
        return getService().authWeChat(code);
    }

    private static AuthenticationWS getService() {
        // Created on the first call, then cached in the static field for every later request.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(AuthenticationWS.class);
        }
        return service;
    }
}

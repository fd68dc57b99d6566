/*
 * Groups the authentication endpoints: reading the device config, posting credentials, signing in
 * through SCORM or WeChat, and checking a learner's access to a server application. Each method
 * returns an Observable that runs its request when subscribed.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface AuthenticationWS {

    @GET("device/config")
    Observable<JSONObject> getSamlConfig();

    @POST("device/auth")
    Observable<JSONObject> auth(
            @Body JSONObject params
    );

    /**
     * The applicationId argument fills the {serverApplicationId} segment, because binding follows
     * the annotation name and not the parameter name.
     */
    @GET("device/learner/{learnerId}/checkaccess/{serverApplicationId}")
    Observable<JSONObject> checkAccess(
        @Path("learnerId") String learnerId,
        @Path("serverApplicationId") String applicationId
    );


    @GET("device/sso/weixin/callback")
    Observable<JSONObject> authWeChat(
            @Query("code") String code
    );

    @POST("device/scorm/auth")
    Observable<JSONObject> authScorm(
            @Body JSONObject params
    );

}

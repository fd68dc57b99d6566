/*
 * Wraps the credential calls: posting a security-question answer for a login, resetting the
 * password and fetching an identity token. Each call is an Observable that sends its request on
 * subscription.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface CredentialsWS {

    @POST("device/user/{login}/answer-question")
    Observable<JSONObject> answerQuestion(
            @Path("login") String username,
            @Body JSONObject params
    );

    @POST("device/user/reset/password")
    Observable<JSONObject> resetPassword(
            @Body JSONObject params
    );

    @GET("device/identityToken")
    Observable<JSONObject> identityToken(
    );

}

/*
 * Registers a learner's push configuration by posting JSON, and unsubscribes a token with a
 * DELETE.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface PushTokenWS {

    @POST("device/learner/{learnerId}/pushconfig")
    Observable<JSONObject> sendToken(
            @Path("learnerId") String learnerID,
            @Body JSONObject params
    );

    /**
     * Here the learner id goes in the X-TOM-LEARNER-ID header rather than the path, and the token
     * fills the path segment.
     */
    @DELETE("device/unsubscribe/{token}")
    Observable<JSONObject> unsubscribeUser(
        @Header("X-TOM-LEARNER-ID") String learnerID,
        @Path("token") String token
    );
}

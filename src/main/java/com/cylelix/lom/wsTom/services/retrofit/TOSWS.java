/*
 * Handles the terms of service: checking a learner's status, fetching the content and accepting a
 * given version.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface TOSWS {

    /**
     * The auth token and the application language travel in X-TOM headers, with both values
     * supplied by the caller.
     */
    @GET("device/tos/check")
    Observable<JSONObject> checkTOS(
            @Query("learnerId") String learnerID,
            @Header("X-TOM-AUTH-TOKEN") String authToken,
            @Header("X-TOM-APPLICATION-LANGUAGE") String application_language
    );

    @GET("device/tos/content")
    Observable<JSONObject> getTOS(
    );

    /**
     * Uses all three binding kinds: the learner id in the path, the version as a query parameter
     * and the token as a header.
     */
    @POST("device/tos/{learnerId}/accept")
    Observable<JSONObject> acceptTOS(
            @Path(value = "learnerId") String learnerID,
            @Query("version") String version,
            @Header("X-TOM-AUTH-TOKEN") String authToken
    );

}

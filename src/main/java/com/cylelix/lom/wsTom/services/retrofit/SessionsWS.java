/*
 * Uploads a JSON array of sessions in one POST. The authToken and X-TOM-LEARNER-ID header values
 * are supplied as arguments on each call.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

@SuppressWarnings("SameParameterValue")
public interface SessionsWS {

    @POST("device/session")
    Observable<JSONObject> upload(
            @Header("authToken") String includeHeader,
            @Header("X-TOM-LEARNER-ID") String learnerId,
            @Body JSONArray params
    );

}

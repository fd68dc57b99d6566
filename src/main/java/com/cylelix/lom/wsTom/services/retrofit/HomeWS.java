/*
 * Exposes the same welcome GET in two forms: an Observable for reactive callers, and a Retrofit
 * Call that a caller can run synchronously with execute().
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface HomeWS {

    @GET("device/welcome")
    Observable<JSONObject> refresh(
            @Query("learnerId") String learnerId
    );

    @GET("device/welcome")
    Call<JSONObject> refreshSynchronous(
            @Query("learnerId") String learnerId
    );
}

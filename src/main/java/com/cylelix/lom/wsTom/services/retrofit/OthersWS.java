/*
 * Collects two unrelated calls. One logs a learner out through the obadges path, and the other
 * uploads Android in-app purchase records.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface OthersWS {

    @GET("obadges/logout/{learnerId}")
    Observable<JSONObject> logoutOpenBadges(
            @Path(value = "learnerId") String learnerId
    );

    /**
     * The body is a JSONArray, so several records go in one request.
     */
    @POST("device/store/android-iap/purchased")
    Observable<JSONObject> uploadIabRequests(
            @Body JSONArray params
    );

}

/*
 * Fetches a learner's profile, with the learner id filling the path and the training id sent as a
 * query parameter.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface UserProfileWS {

    @GET("device/learner/{learnerId}/profile")
    Observable<JSONObject> refresh(@Path("learnerId") String learnerID,
                                   @Query(value = "trainingId") String trainingID);
}

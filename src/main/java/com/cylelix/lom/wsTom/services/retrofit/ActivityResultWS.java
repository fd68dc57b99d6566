/*
 * Declares a Retrofit endpoint that fetches a learner's report for one sequence of a training,
 * returned as an RxJava Observable that sends the GET when subscribed.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface ActivityResultWS {

    @GET("device/training/{trainingId}/{sequenceId}/report/{sequenceType}/{learnerId}")
    Observable<JSONObject> activityResult(
            @Path(value = "learnerId") String learnerID,
            @Path(value = "trainingId") String trainingID,
            @Path(value = "sequenceId") String sequenceID,
            @Path(value = "sequenceType") String sequenceType,
            @Query("liveSessionId") String liveSessionId
    );

}

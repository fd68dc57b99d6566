/*
 * Declares the training endpoints: listing a learner's trainings, fetching a training's
 * configuration, manifest or summary, reading the learner's detailed progress, and registering.
 * Each returns an Observable that issues its request on subscription.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings({"SameParameterValue", "unused"})
public interface TrainingsWS {

    @GET("device/trainings")
    Observable<JSONObject> refreshAllTrainings(@Query("learnerId") String learnerId);

    // trainingId fills the path and learnerId is a query parameter, which Retrofit omits when its
    // value is null.
    @GET("device/training/{trainingId}")
    Observable<JSONObject> refreshConfiguration(
            @Path("trainingId") String trainingId,
            @Query("learnerId") String learnerId
    );

    // version is a primitive int, so it is always sent and cannot be left out by passing null.
    @GET("device/training/{trainingId}/manifest")
    Observable<JSONObject> retrieveInformations(
            @Path(value = "trainingId") String trainingID,
            @Query("version") int version
    );

    @GET("device/learner/{learnerId}/detaileddata/{trainingId}")
    Observable<JSONObject> refreshProgress(
            @Path(value = "learnerId") String learnerID,
            @Path(value = "trainingId") String trainingID
    );

    @POST("device/training/register")
    Observable<JSONObject> register(
            @Body JSONObject params
    );

    @GET("device/training/{trainingId}/summary")
    Observable<JSONObject> getSummary(
            @Path(value = "trainingId") String trainingID
    );


}

/*
 * Declares the duel endpoints: listing a learner's duels in a training, drawing a random opponent,
 * starting or describing a duel by id, and poking an opponent. Each returns an Observable whose
 * request is sent on subscription.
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
public interface DuelsWS {

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for activityId
     * sends the request with no activityId parameter.
     */
    @GET("device/learner/{learnerId}/duels/{trainingId}")
    Observable<JSONObject> refreshDuels(
            @Path(value = "learnerId") String learnerID,
            @Path(value = "trainingId") String trainingID,
            @Query("activityId") String activityId
    );

    @GET("device/learner/{learnerId}/randomopponent/{trainingId}")
    Observable<JSONObject> findRandomOpponent(
            @Path(value = "learnerId") String learnerID,
            @Path(value = "trainingId") String trainingID,
            @Query("liveSessionId") String liveSessionId
    );

    /**
     * Starting a duel is a POST that carries only the duel id in the path and has no body
     * parameter.
     */
    @POST("device/duel/{duelID}/start")
    Observable<JSONObject> startDuel(
            @Path(value = "duelID") String duelId
    );

    @GET("device/duel/{duelID}")
    Observable<JSONObject> duelDescription(
            @Path(value = "duelID") String duelId
    );

    /**
     * The first id fills {learnerId} and the second fills {opponentLearnerId}, so swapping the
     * arguments addresses the other learner.
     */
    @POST("device/learner/{learnerId}/poke/{opponentLearnerId}")
    Observable<JSONObject> pokeLearner(
            @Path(value= "learnerId") String learnerID,
            @Path(value = "opponentLearnerId") String opponentLearnerID,
            @Body JSONObject params
    );

}

/*
 * Declares the live-session endpoints. One checks whether a sequence is opened in a live session,
 * and the other registers a learner for a training's live session with a JSON body.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface LiveSessionWS {

    /**
     * The arguments follow the URL order here: training, then live session, then sequence.
     */
    @GET("device/training/{trainingId}/livesession/{liveSessionId}/{sequenceId}/opened")
    Observable<JSONObject> checkOpenedActivity(
            @Path(value = "trainingId") String trainingID,
            @Path(value = "liveSessionId") String liveSessionId,
            @Path(value = "sequenceId") String sequenceID
    );

    @POST("device/training/{trainingId}/livesession-register")
    Observable<JSONObject> registerLearner(
            @Path(value = "trainingId") String trainingID,
            @Body JSONObject params
    );

}

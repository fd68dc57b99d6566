/*
 * Fetches the configuration of a sequence within a training's live session.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface TagCloudWS {

    /**
     * Arguments bind by name, so sequenceID is passed second even though its segment comes last in
     * the URL.
     */
    @GET("device/training/{trainingId}/livesession/{liveSessionId}/{sequenceId}/config")
    Observable<JSONObject> getConfiguration(
            @Path(value = "trainingId") String trainingID,
            @Path(value = "sequenceId") String sequenceID,
            @Path(value = "liveSessionId") String liveSessionId
    );
}

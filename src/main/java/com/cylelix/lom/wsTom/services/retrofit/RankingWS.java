/*
 * Fetches a learner's ranking in one training, with the learner id and training id filling the two
 * path segments of the GET.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface RankingWS {

    @GET("device/{learnerId}/ranking/{trainingId}")
    Observable<JSONObject> refresh(@Path("learnerId") String learnerID,
                                   @Path(value = "trainingId") String trainingID);
}

/*
 * Runs a search as a POST that carries the terms, learner id and page number as query parameters
 * and has no request body.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.POST;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface SearchWS {

    @POST("device/search")
    Observable<JSONObject> search(
            @Query("query") String terms,
            @Query("learnerId") String learnerId,
            @Query("page") int page
    );

}

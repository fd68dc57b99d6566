/*
 * Declares the friends endpoints: listing a learner's friends in a training, searching learners,
 * and adding or removing a friend. Each call yields an Observable that performs the HTTP request
 * on subscription.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendsWS {

    @GET("device/learner/{learnerId}/friends/{trainingId}")
    Observable<JSONObject> friendsList(
            @Path(value = "learnerId") String learnerID,
            @Path(value = "trainingId") String trainingID,
            @Query("liveSessionId") String liveSessionId
    );

    /**
     * Unlike the other calls, search sends the learner and training ids as query parameters
     * instead of path segments.
     */
    @GET("device/learners/search")
    Observable<JSONObject> searchFriend(
            @Query("learnerId") String learnerID,
            @Query("trainingId") String trainingID,
            @Query("searchQuery") String terms
    );

    /**
     * Add and remove both use PUT, with the learner id in the path and the details in the JSON
     * body.
     */
    @PUT("device/user/{learnerId}/friend")
    Observable<JSONObject> addFriend(
            @Path(value = "learnerId") String learnerID,
            @Body JSONObject params
    );

    @PUT("device/user/{learnerId}/unfriend")
    Observable<JSONObject> removeFriend(
            @Path(value = "learnerId") String learnerID,
            @Body JSONObject params
    );

}

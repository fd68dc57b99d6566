/*
 * Declares the wall endpoints: fetching one communication by id, paging through the wall, and
 * posting bookmark, unbookmark, like, unlike and share actions. The paged listing comes in two
 * forms with identical parameters, an Observable and a Retrofit Call for synchronous execution, so
 * a change to one query should be copied to the other.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface WallWS {

    @GET("device/wall/{communicationId}")
    Observable<JSONObject> refreshCommunication(
        @Path("communicationId") String communicationId
    );

    /**
     * page and limit are primitive ints and excludeHomeBanner is a boolean, so all three are
     * always sent. bookmarked is a String, which Retrofit omits when it is null.
     */
    @GET("device/wall")
    Observable<JSONObject> getCommunications(
            @Query("learnerId") String learnerId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("filters[bookmarked]") String bookmarked,
            @Query("excludeHomeBanner") boolean excludeHomeBanner
    );

    @GET("device/wall")
    Call<JSONObject> getCommunicationsSynchronous(
            @Query("learnerId") String learnerId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("filters[bookmarked]") String bookmarked,
            @Query("excludeHomeBanner") boolean excludeHomeBanner
    );

    @POST("device/wall/action/bookmark")
    Observable<JSONObject> bookmark(
            @Body JSONObject params
    );

    @POST("device/wall/action/unbookmark")
    Observable<JSONObject> unbookmark(
            @Body JSONObject params
    );

    @POST("device/wall/action/like")
    Observable<JSONObject> like(
            @Body JSONObject params
    );

    @POST("device/wall/action/unlike")
    Observable<JSONObject> unlike(
            @Body JSONObject params
    );

    @POST("device/wall/action/shared")
    Observable<JSONObject> share(
            @Body JSONObject params
    );

}

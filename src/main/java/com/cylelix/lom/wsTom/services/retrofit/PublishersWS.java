/*
 * Fetches the list of all publishers and posts a JSON contact request to a publisher, each as an
 * Observable that sends its request when subscribed.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@SuppressWarnings("SameParameterValue")
public interface PublishersWS {

    @GET("device/publishers")
    Observable<JSONObject> refreshAllPublishers(
    );

    @POST("device/publisher/contact")
    Observable<JSONObject> contactPublisher(
            @Body JSONObject params
    );

}

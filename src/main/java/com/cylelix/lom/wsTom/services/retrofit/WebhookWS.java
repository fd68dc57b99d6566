/*
 * Posts a JSON body to a named hook, with the hookName argument filling the last path segment
 * under hooks/.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface WebhookWS {

    @POST("hooks/{hookName}")
    Observable<JSONObject> hook(
            @Path("hookName") String hookName,
            @Body JSONObject params
    );

}

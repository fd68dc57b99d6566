/*
 * Posts a JSON body to create an anonymous user and exposes the server's JSON reply as an
 * Observable.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

@SuppressWarnings("unused,SameParameterValue")
public interface AnonymousUserWS {

    @POST("device/anonymoususer")
    Observable<JSONObject> create(
            @Body JSONObject data
    );

}

/*
 * Uploads a learner's avatar by sending a JSON body with PUT to the learner's avatar path, and
 * exposes the reply as an Observable.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@SuppressWarnings("SameParameterValue")
public interface UserAvatarWS {

    @PUT("device/learner/{learnerId}/avatar")
    Observable<JSONObject> upload(
            @Path("learnerId") String learnerID,
            @Body JSONObject params
    );

}

/*
 * Fetches the skills list with a GET that takes no parameters and returns an Observable.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;

@SuppressWarnings("SameParameterValue")
public interface SkillsWS {

    @GET("device/skills")
    Observable<JSONObject> refresh(

    );
}

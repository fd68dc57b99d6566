/*
 * Fetches one theme by id with a GET whose reply arrives through an Observable.
 */
package com.cylelix.lom.wsTom.services.retrofit;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ThemesWS {
    @GET("device/theme/{themeID}")
    Observable<JSONObject> theme(
            @Path("themeID") String themeId
    );
}

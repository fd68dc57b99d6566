/*
 * Thin static wrappers over the terms-of-service web service. They cover checking and accepting a
 * terms block for a learner and locale, and fetching the list of blocks. Each call returns the
 * server's JSON reply unchanged as an Observable and touches no local storage. The service proxy
 * is created on the first call and reused afterwards.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.TOSWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class TOS {

    private static TOSWS service = null;

    // region Public API
    // ----------------------------------------------------

    public static Observable<JSONObject> checkTOS(String learnerId, String tosBlockIdentifier, String locale) {
        return getService().checkTOS(learnerId, tosBlockIdentifier, locale);
    }

    public static Observable<JSONObject> acceptTOS(String learnerId, String tosBlockIdentifier, String locale) {
        return getService().acceptTOS(learnerId, tosBlockIdentifier, locale);
    }

    public static Observable<JSONObject> getTOSBlocks() {
        return getService().getTOS();
    }

    // endregion

    // region Internals
    // ----------------------------------------------------

    private TOS() {

    }

    // endregion

    // region Service initialization
    // ----------------------------------------------------

    private static TOSWS getService() {

        // Created once and then shared by every later call.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(TOSWS.class);
        }

        return service;
    }

    // endregion
}

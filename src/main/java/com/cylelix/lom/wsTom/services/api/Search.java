/*
 * Runs paged searches for the current learner through a lazily created Retrofit service.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SearchWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Search {
    private static SearchWS service;

    private Search() {
    }

    public static Observable<JSONObject> search(String query) {
        // Without a page number the search asks for page 1.
        return search(query, 1);
    }

    public static Observable<JSONObject> search(String query, int pageNumber) {
        // The query is passed as given, unlike the friend search, which encodes it first.
        return getService().search(query, Learner.currentLearner().getUid(), pageNumber);
    }

    private static SearchWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(SearchWS.class);
        }
        return service;
    }
}

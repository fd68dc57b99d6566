/*
 * Fetches the ranking for one training on behalf of the current learner, through a Retrofit
 * service that is cached after first use.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.RankingWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class Ranking {
    private static RankingWS service;

    private Ranking() {
    }

    public static Observable<JSONObject> refresh(Training training) {
        // Both ids are read at call time, so the ranking is for whoever is the current learner at
        // that moment.
        return getService().refresh(Learner.currentLearner().getUid(), training.getUid());
    }

    private static RankingWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(RankingWS.class);
        }
        return service;
    }
}

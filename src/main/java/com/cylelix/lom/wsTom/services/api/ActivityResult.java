/*
 * Static facade that reports a finished activity to the server. It gathers the current learner's
 * uid, the activity's training uid, its own uid, its type value and its session id, and passes
 * them to a Retrofit service that is created on first use.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.ActivityResultWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class ActivityResult {
    private static ActivityResultWS service;

    private ActivityResult() {
    }

    public static Observable<JSONObject> activityResult(Sequence activity) {
        return getService().activityResult(
                Learner.currentLearner().getUid(),
                activity.getTraining().getUid(),
                activity.getUid(),
                activity.sequenceType().getValue(),
                activity.getSessionId());
    }

    private static ActivityResultWS getService() {
        // The service is built on the first call and reused for every later report.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(ActivityResultWS.class);
        }
        return service;
    }
}

/*
 * Joins live sessions and checks whether a given activity is open in one. Registration posts the
 * current learner and the entered code for a training. Both checkOpenedActivity overloads resolve
 * the training, its live session id and a sequence uid, either directly from a sequence or from an
 * unlock condition's unlocked sequence.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.LiveSessionWS;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveSession {
    private static LiveSessionWS service;

    private LiveSession() {
    }

    public static Observable<JSONObject> registerLearner(Training training, String liveSessionCode) {
        // The body holds learnerId and code; the training uid is sent separately as its own
        // argument.
        Map bodyParams = new HashMap<>();
        bodyParams.put("learnerId", Learner.currentLearner().getUid());
        bodyParams.put("code", liveSessionCode);
        final JSONObject body = JSONUtils.javaMapToJSONObject(bodyParams);

        return getService().registerLearner(training.getUid(), body);
    }

    public static Observable<JSONObject> checkOpenedActivity(Sequence sequence) {
        Training training = sequence.getTraining();
        return getService().checkOpenedActivity(training.getUid(), training.getLiveSessionId(), sequence.getUid());
    }

    public static Observable<JSONObject> checkOpenedActivity(UnlockCondition unlockCondition) {
        // The training comes from the unlock condition itself, while the activity checked is the
        // sequence that condition unlocks.
        Training training = unlockCondition.getTraining();
        return getService().checkOpenedActivity(training.getUid(), training.getLiveSessionId(), unlockCondition.getUnlockedSequence().getUid());
    }

    private static LiveSessionWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(LiveSessionWS.class);
        }
        return service;
    }
}

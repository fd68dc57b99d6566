/*
 * Requests the tag-cloud configuration for a sequence and passes the JSON reply back unchanged.
 * The request carries the sequence's training uid, the sequence uid and the training's live
 * session id. The proxy is created lazily and kept in a static field.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.TagCloudWS;

import io.reactivex.Observable;

import org.json.JSONObject;

public class TagCloud {

    private static TagCloudWS service = null;

    // region Public API
    // ----------------------------------------------------

    public static Observable<JSONObject> getConfiguration(Sequence sequence) {
        // The sequence must have a training, because its uid and live session id are both read
        // from it.
        Training training = sequence.getTraining();
        return getService().getConfiguration(training.getUid(), sequence.getUid(), training.getLiveSessionId());
    }

    // endregion

    // region Internals
    // ----------------------------------------------------

    private TagCloud() {

    }

    // endregion

    // region Service initialization
    // ----------------------------------------------------

    private static TagCloudWS getService() {

        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(TagCloudWS.class);
        }

        return service;
    }

    // endregion
}

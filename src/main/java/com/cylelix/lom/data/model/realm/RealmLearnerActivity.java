package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for one day on which the learner was active.
 */
public class RealmLearnerActivity extends RealmObject {
    /**
     * Stored as a raw long; nothing here rounds it to a day boundary, so callers decide which
     * value stands for a day.
     */
    private long timestamp;
    private RealmLearner learner;

    public long getTimestamp() {
        return timestamp;
    }

    public RealmLearner getLearner() {
        return learner;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLearner(RealmLearner learner) {
        this.learner = learner;
    }
}

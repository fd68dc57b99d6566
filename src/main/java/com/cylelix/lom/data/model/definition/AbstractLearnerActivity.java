/*
 * Wraps a RealmLearnerActivity record as a RootObject entity holding a timestamp and a link back
 * to its learner.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.realm.RealmLearnerActivity;

import java.util.Map;

/**
 * Entity base for a day on which the learner was active: the accessors of RealmLearnerActivity.
 */
public abstract class AbstractLearnerActivity extends RootObject {
    public static final Class<RealmLearnerActivity> REALM_CLASS = RealmLearnerActivity.class;
    public static final String ENTITY_NAME = "LearnerActivity";

    /**
     * Only timestamp is mapped; there is no identifier entry, unlike the other entities, which
     * pair id or guid with uid.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "timestamp", "timestamp");

    public AbstractLearnerActivity(RealmLearnerActivity realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmLearnerActivity realmLearnerActivity() {
        return (RealmLearnerActivity) realmObject;
    }

    public long getTimestamp() {
        return realmLearnerActivity().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmLearnerActivity().setTimestamp(timestamp);
    }

    /**
     * Converts the record's learner into a Learner entity through entityOf.
     */
    public Learner getLearner() {
        return entityOf(realmLearnerActivity().getLearner());
    }

    /**
     * Sets the learner by name with learnerActivities as the opposite side, matching the names
     * Learner uses, so both ends of the link stay consistent.
     */
    public void setLearner(Learner learner) {
        setRelationship("learner", learner, "learnerActivities");
    }
}

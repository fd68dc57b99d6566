package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractLearnerActivity;
import com.cylelix.lom.data.model.realm.RealmLearnerActivity;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * A day (UTC day timestamp, in seconds) on which the learner was active; the studiousness index
 * counts them.
 */
public class LearnerActivity extends AbstractLearnerActivity {

    public LearnerActivity(RealmLearnerActivity realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is left unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * A null uid means an activity can never be found or merged by uid.
     */
    @Override
    public String getUid() {
        // Activities are told apart by learner and timestamp only.
        return null;
    }
}

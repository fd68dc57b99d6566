/*
 * Wraps a stored sequence profile and fills in the configuration hooks of its base class: the map
 * is copied before configuration, and the steps after configuration and after conversion do
 * nothing.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceProfile;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile proposed by a profiling sequence, at its position in the sequence.
 */
public class SequenceProfile extends AbstractSequenceProfile {

    public SequenceProfile(RealmSequenceProfile realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceProfile
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so entries added to the result leave the caller's map unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}

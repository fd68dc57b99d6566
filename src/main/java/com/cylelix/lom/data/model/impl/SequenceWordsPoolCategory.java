/*
 * Wraps a stored words pool category and fills in the configuration hooks of its base class: the
 * map is copied before configuration, and nothing is added afterwards.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceWordsPoolCategory;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPoolCategory;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Category of a words pool game: the corner that collects its words.
 */
public class SequenceWordsPoolCategory extends AbstractSequenceWordsPoolCategory {

    public SequenceWordsPoolCategory(RealmSequenceWordsPoolCategory realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceWordsPoolCategory
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is not changed through the result.
        return new HashMap<>(map);
    }

    /**
     * Nothing to do here; the words pool sequence sets the position and the owner right after
     * configuring each category.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}

/*
 * Wraps a stored sushi game item and fills in the configuration hooks of its base class: the map
 * is copied first, and nothing is added afterwards.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Item of a sushi game category: a text or an image to sort.
 */
public class SequenceSushiGameCategoryItem extends AbstractSequenceSushiGameCategoryItem {

    public SequenceSushiGameCategoryItem(RealmSequenceSushiGameCategoryItem realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceSushiGameCategoryItem
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is not changed through the result.
        return new HashMap<>(map);
    }

    /**
     * Nothing to do here; the owning category links the item to itself right after configuring it.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}

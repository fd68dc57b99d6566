/*
 * Sushi game category that rebuilds its items from the embedded item list on every configuration
 * and stores how many it has. Each item is inserted, configured from its own map, then linked to
 * this category.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceSushiGameCategory;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category of a sushi game, with the items the player sorts into it.
 */
public class SequenceSushiGameCategory extends AbstractSequenceSushiGameCategory {

    public SequenceSushiGameCategory(RealmSequenceSushiGameCategory realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceSushiGameCategory
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so changes to the result leave the caller's map untouched.
        return new HashMap<>(map);
    }

    /**
     * The items are embedded in the category data and rebuilt on every configuration.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Old items are deleted first, so reconfiguring never keeps stale items beside the new
        // ones.
        for (SequenceSushiGameCategoryItem item : getItems()) {
            item.delete();
        }
        List<Map<String, Object>> itemsData = (List<Map<String, Object>>) map.get(relationshipsMapping("items"));
        if (itemsData != null) {
            for (Map<String, Object> itemData : itemsData) {
                SequenceSushiGameCategoryItem item = (SequenceSushiGameCategoryItem) EntitiesFactory.insertNewEntity("SequenceSushiGameCategoryItem", realm);
                item.configureWithMap(itemData, realm);
                item.setCategory(this);
            }
        }
        // Read after the rebuild so the count matches the new items; it ends at 0 when the data
        // has no item list.
        setItemsCount(getItems().size());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}

/*
 * Wraps a stored theme update and adds no behaviour of its own: configuring returns a copy of the
 * incoming map, and the after-configure and after-convert hooks do nothing.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractThemeUpdate;
import com.cylelix.lom.data.model.realm.RealmThemeUpdate;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Update of a theme: the files and timestamp of its next version.
 */
public class ThemeUpdate extends AbstractThemeUpdate {

    public ThemeUpdate(RealmThemeUpdate realmObject) {
        super(realmObject);
    }

    // region AbstractThemeUpdate
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A copy, so the returned map can be changed without touching the caller's map.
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

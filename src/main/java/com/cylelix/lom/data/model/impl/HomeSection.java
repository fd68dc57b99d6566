package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractHomeSection;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmHomeSection;
import com.cylelix.lom.data.types.HomeSectionType;

import io.realm.Realm;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of the home screen as the server describes it: a title and a list of items (content).
 * Sections come in server order (position).
 */
public class HomeSection extends AbstractHomeSection {

    /**
     * Each model wraps one stored record; the subclass adds behaviour but no state of its own.
     */
    public HomeSection(RealmHomeSection realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so later configuration steps can change the map without touching the
        // caller's one.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // The type comes as a string and is stored as its int code.
        setType(HomeSectionType.fromString((String) map.get("type")).getIntValue());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    //region Model management
    public static List<HomeSection> allHomeSections(Realm realm) {
        // Sorted by "position" ascending, so the home screen keeps server order.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).sort("position", Sort.ASCENDING).findAll());
    }

    /**
     * The sections listed on the apps screen: those of the utils and debug types.
     */
    public static List<HomeSection> utilsOrDebugHomeSections(Realm realm) {
        // The group keeps the OR together, so a condition added after it applies to both types.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS)
                .beginGroup()
                .equalTo("type", HomeSectionType.UTILS.getIntValue())
                .or()
                .equalTo("type", HomeSectionType.DEBUG.getIntValue())
                .endGroup()
                .sort("position", Sort.ASCENDING)
                .findAll());
    }
    //endregion
}

package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractApplicationEvent;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmApplicationEvent;
import com.cylelix.lom.data.types.ApplicationEventType;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An event of the application (badge unlocked, duel received, won or lost) kept for the learner.
 */
public class ApplicationEvent extends AbstractApplicationEvent {

    public ApplicationEvent(RealmApplicationEvent realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so adding or removing keys on the returned map leaves the caller's map
        // as it is.
        return new HashMap<>(map);
    }

    /**
     * A map without "type" hands null to fromString.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // The type comes as a string and is stored as its int code.
        setType(ApplicationEventType.fromString((String) map.get("type")).getIntValue());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    public static List<ApplicationEvent> allApplicationEvents(Realm realm) {
        // No sort: events come in the order findAll returns them.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
    }
}

package com.cylelix.lom.data.model.factories;

import io.realm.RealmObject;

/**
 * Names the entity of a Realm object whose Realm class serves several entities, from the type the
 * object stores.
 */
public interface EntitiesBuilder {
    /**
     * Returns the entity name matching the object's stored type.
     */
    String entityNameFromRealmObject(RealmObject realmObject);
}

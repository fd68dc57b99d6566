/*
 * Names a coaching's entity from its stored int type through CoachingType. The argument must be a
 * RealmCoaching, or the cast throws.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.types.CoachingType;

import io.realm.RealmObject;

public class CoachingsEntitiesBuilder implements EntitiesBuilder {
    @Override
    public String entityNameFromRealmObject(RealmObject realmObject) {
        return CoachingType.fromInteger(((RealmCoaching) realmObject).getType()).getEntityName();
    }
}

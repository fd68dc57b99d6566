/*
 * Names a training's entity from its stored int type through TrainingType. The argument must be a
 * RealmTraining, or the cast throws.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.TrainingType;

import io.realm.RealmObject;

public class TrainingEntitiesBuilder implements EntitiesBuilder {
    @Override
    public String entityNameFromRealmObject(RealmObject realmObject) {
        return TrainingType.fromInteger(((RealmTraining) realmObject).getType()).getEntityName();
    }
}

/*
 * Names a sequence's entity from its stored int type through SequenceType. The argument must be a
 * RealmSequence, or the cast throws.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.SequenceType;

import io.realm.RealmObject;

public class SequencesEntitiesBuilder implements EntitiesBuilder {
    @Override
    public String entityNameFromRealmObject(RealmObject realmObject) {
        return SequenceType.fromInteger(((RealmSequence) realmObject).getType()).getEntityName();
    }
}

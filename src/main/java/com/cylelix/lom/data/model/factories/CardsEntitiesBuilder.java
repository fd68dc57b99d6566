/*
 * Names a card's entity from its stored int type through CardType. The argument must be a
 * RealmCard, or the cast throws.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.types.CardType;

import io.realm.RealmObject;

public class CardsEntitiesBuilder implements EntitiesBuilder {
    @Override
    public String entityNameFromRealmObject(RealmObject realmObject) {
        return CardType.fromInteger(((RealmCard) realmObject).getType()).getEntityName();
    }
}

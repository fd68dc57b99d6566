package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardExercise type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardExercise extends Card {
    /**
     * Adds only this entity name; every field and relationship comes from Card and RealmCard.
     */
    public static final String ENTITY_NAME = "CardExercise";

    public AbstractCardExercise(RealmCard realmObject) {
        super(realmObject);
    }
}

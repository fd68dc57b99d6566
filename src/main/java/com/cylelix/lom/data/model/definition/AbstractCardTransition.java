package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardTransition type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardTransition extends Card {
    /**
     * Adds only its entity name, with all data kept in the shared RealmCard.
     */
    public static final String ENTITY_NAME = "CardTransition";

    public AbstractCardTransition(RealmCard realmObject) {
        super(realmObject);
    }
}

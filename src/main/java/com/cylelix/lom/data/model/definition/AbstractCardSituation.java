package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardSituation type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardSituation extends Card {
    /**
     * Adds just its entity name; the fields and relationships are those of Card.
     */
    public static final String ENTITY_NAME = "CardSituation";

    public AbstractCardSituation(RealmCard realmObject) {
        super(realmObject);
    }
}

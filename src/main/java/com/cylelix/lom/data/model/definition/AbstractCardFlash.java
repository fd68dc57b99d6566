package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardFlash type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardFlash extends Card {
    /**
     * Differs from the other card types only in its entity name; the data sits in RealmCard.
     */
    public static final String ENTITY_NAME = "CardFlash";

    public AbstractCardFlash(RealmCard realmObject) {
        super(realmObject);
    }
}

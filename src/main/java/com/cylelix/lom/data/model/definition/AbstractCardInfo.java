package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardInfo type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardInfo extends Card {
    /**
     * Only the entity name is added; the fields and relationships come from Card.
     */
    public static final String ENTITY_NAME = "CardInfo";

    public AbstractCardInfo(RealmCard realmObject) {
        super(realmObject);
    }
}

package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardMemo type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardMemo extends Card {
    /**
     * Uses the same RealmCard storage as every card type; only the entity name differs.
     */
    public static final String ENTITY_NAME = "CardMemo";

    public AbstractCardMemo(RealmCard realmObject) {
        super(realmObject);
    }
}

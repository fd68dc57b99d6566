package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardQuiz type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardQuiz extends Card {
    /**
     * Only the entity name is new; all data stays in the shared RealmCard.
     */
    public static final String ENTITY_NAME = "CardQuiz";

    public AbstractCardQuiz(RealmCard realmObject) {
        super(realmObject);
    }
}

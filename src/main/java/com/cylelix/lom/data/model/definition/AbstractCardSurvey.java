package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.realm.RealmCard;

/**
 * Entity base for the CardSurvey type of Card, stored as a RealmCard.
 */
public abstract class AbstractCardSurvey extends Card {
    /**
     * Only the entity name differs from Card; the storage is the same RealmCard.
     */
    public static final String ENTITY_NAME = "CardSurvey";

    public AbstractCardSurvey(RealmCard realmObject) {
        super(realmObject);
    }
}

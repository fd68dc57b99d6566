package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceWordsPool type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceWordsPool extends Sequence {
    /**
     * Only the entity name differs from Sequence; the data lives in the shared RealmSequence.
     */
    public static final String ENTITY_NAME = "SequenceWordsPool";

    public AbstractSequenceWordsPool(RealmSequence realmObject) {
        super(realmObject);
    }
}

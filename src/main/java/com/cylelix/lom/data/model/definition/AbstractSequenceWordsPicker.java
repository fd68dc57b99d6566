package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceWordsPicker type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceWordsPicker extends Sequence {
    /**
     * Only the entity name differs from Sequence; the data lives in the shared RealmSequence.
     */
    public static final String ENTITY_NAME = "SequenceWordsPicker";

    public AbstractSequenceWordsPicker(RealmSequence realmObject) {
        super(realmObject);
    }
}

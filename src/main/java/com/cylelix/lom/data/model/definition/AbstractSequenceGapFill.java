package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceGapFill type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceGapFill extends Sequence {
    /**
     * Names this subtype; its row is a plain RealmSequence, shared with the other Sequence
     * subtypes.
     */
    public static final String ENTITY_NAME = "SequenceGapFill";

    /**
     * Accepts any RealmSequence; nothing here checks which subtype the row holds.
     */
    public AbstractSequenceGapFill(RealmSequence realmObject) {
        super(realmObject);
    }
}

package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceMemo type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceMemo extends Sequence {
    /**
     * Names this subtype; its row is a plain RealmSequence, shared with the other Sequence
     * subtypes.
     */
    public static final String ENTITY_NAME = "SequenceMemo";

    /**
     * Accepts any RealmSequence; nothing here checks which subtype the row holds.
     */
    public AbstractSequenceMemo(RealmSequence realmObject) {
        super(realmObject);
    }
}

package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceChallenge type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceChallenge extends Sequence {
    /**
     * Names this subtype; its row is a plain RealmSequence, shared with the other Sequence
     * subtypes.
     */
    public static final String ENTITY_NAME = "SequenceChallenge";

    /**
     * Accepts any RealmSequence; nothing here checks which subtype the row holds.
     */
    public AbstractSequenceChallenge(RealmSequence realmObject) {
        super(realmObject);
    }
}

package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequence;

/**
 * Entity base for the SequenceSkillAssessment type of Sequence, stored as a RealmSequence.
 */
public abstract class AbstractSequenceSkillAssessment extends Sequence {
    /**
     * Adds only the entity name; every field and the storage come from Sequence and its
     * RealmSequence.
     */
    public static final String ENTITY_NAME = "SequenceSkillAssessment";

    public AbstractSequenceSkillAssessment(RealmSequence realmObject) {
        super(realmObject);
    }
}

package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.realm.RealmCoaching;

/**
 * Entity base for the CoachingToolbox type of Coaching, stored as a RealmCoaching.
 */
public abstract class AbstractCoachingToolbox extends Coaching {
    /**
     * Only the entity name is declared here. Storage and accessors come from Coaching, which works
     * over a RealmCoaching.
     */
    public static final String ENTITY_NAME = "CoachingToolbox";

    public AbstractCoachingToolbox(RealmCoaching realmObject) {
        super(realmObject);
    }
}

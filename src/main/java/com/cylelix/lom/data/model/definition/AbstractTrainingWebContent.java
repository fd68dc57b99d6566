package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTraining;

/**
 * Entity base for the TrainingWebContent type of Training, stored as a RealmTraining.
 */
public abstract class AbstractTrainingWebContent extends Training {
    /**
     * Stored as a RealmTraining; the stored type decides whether a row becomes this entity.
     */
    public static final String ENTITY_NAME = "TrainingWebContent";

    public AbstractTrainingWebContent(RealmTraining realmObject) {
        super(realmObject);
    }
}

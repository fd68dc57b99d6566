package com.cylelix.lom.events;

import com.cylelix.lom.data.model.impl.Training;

@SuppressWarnings("unused") //unused variable, but the events are used...
public class TrainingUpdatedEvent {
    public Training training;

    /**
     * Holds the training that changed; the reference may be null.
     */
    public TrainingUpdatedEvent(Training training) {
        this.training = training;
    }
}

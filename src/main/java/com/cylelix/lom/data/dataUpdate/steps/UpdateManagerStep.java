/*
 * Abstract base for one step of a training update: subclasses start, cancel and finish their work,
 * then report the outcome by posting an UpdateManagerEvent for this step on the default EventBus.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.types.TrainingUpdateStatus;
import com.cylelix.lom.events.UpdateManagerEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class UpdateManagerStep {

    protected TrainingUpdateStatus status;

    public UpdateManagerStep(final TrainingUpdate trainingUpdate) {
        // Takes the status the update holds when the step is built; subclasses may later reassign
        // this protected field.
        status = trainingUpdate.getUpdateStatus();
    }

    public TrainingUpdateStatus status() {
        return status;
    }

    public abstract void startProcess();

    public abstract void cancelProcess();

    public abstract void executeCompletion(final TrainingUpdate trainingUpdate);

    protected void onStepCompletion(final UpdateManagerStep step) {
        EventBus.getDefault().post(UpdateManagerEvent.stepCompletedEvent(step));
    }

    protected void onStepFailure(final UpdateManagerStep step, final Throwable e) {
        // A null cause is allowed, and the failure event is posted either way.
        if (e!=null) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(UpdateManagerEvent.stepFailure(step));
    }

}

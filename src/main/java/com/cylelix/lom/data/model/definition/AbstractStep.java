/*
 * Wraps a stored RealmStep that places a Sequence at a position within a Training, with a done
 * flag, a date and an integer type. Attributes pass straight through to the stored object. Links
 * to the sequence and the training go through RootObject's relationship helpers. The static
 * relationshipsKeyMapping renames the sequence link.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmStep;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for a step of a training path: the accessors of RealmStep.
 */
public abstract class AbstractStep extends RootObject {
    public static final Class<RealmStep> REALM_CLASS = RealmStep.class;
    public static final String ENTITY_NAME = "Step";

    /**
     * Maps id to uid and keeps position and done as named; date and type have no key here.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "position", "position",
            "done", "done");

    /** The server's data name a step's sequence by its activityId, as stepServerData sends it. */
    public static String relationshipsKeyMapping(String relationshipName) {
        // For example, "sequence" gives "activityId", while "training" or any other name falls
        // through to RootObject's mapping. Being static, this hides the base method rather than
        // overriding it, so only calls made through AbstractStep or its subclasses reach it.
        return "sequence".equals(relationshipName) ? "activityId" : RootObject.relationshipsKeyMapping(relationshipName);
    }

    public AbstractStep(RealmStep realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmStep realmStep() {
        return (RealmStep) realmObject;
    }

    public Date getDate() {
        return realmStep().getDate();
    }

    public void setDate(Date date) {
        realmStep().setDate(date);
    }

    @Override
    public String getUid() {
        return realmStep().getUid();
    }

    public void setUid(String uid) {
        realmStep().setUid(uid);
    }

    public int getPosition() {
        return realmStep().getPosition();
    }

    public void setPosition(int position) {
        realmStep().setPosition(position);
    }

    public int getType() {
        return realmStep().getType();
    }

    public void setType(int type) {
        realmStep().setType(type);
    }

    public boolean isDone() {
        return realmStep().isDone();
    }

    public void setDone(boolean done) {
        realmStep().setDone(done);
    }

    public Sequence getSequence() {
        return entityOf(realmStep().getSequence());
    }

    /**
     * step is the inverse name on the sequence's side, whereas setTraining passes steps for the
     * training's side.
     */
    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "step");
    }

    public Training getTraining() {
        return entityOf(realmStep().getTraining());
    }

    public void setTraining(Training training) {
        setRelationship("training", training, "steps");
    }
}

/*
 * Wraps a RealmUnlockCondition. It holds archived data, an int type code, triggered and
 * serverConfigured flags and a timestamp. It also links to the training it belongs to, to the
 * sequence or coaching it unlocks, and to the sequences and coachings that list it among their
 * triggeredUnlockConditions. Scalar accessors pass through to the Realm object, and data goes
 * through ObjectArchiver. Single links use setRelationship; the two list links use
 * setRelationships, addRelationship and removeRelationship, each given the inverse name on the
 * other entity.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for an unlock condition: the accessors of RealmUnlockCondition.
 */
public abstract class AbstractUnlockCondition extends RootObject {
    public static final Class<RealmUnlockCondition> REALM_CLASS = RealmUnlockCondition.class;
    public static final String ENTITY_NAME = "UnlockCondition";

    /**
     * id pairs with uid and the rest keep their names. The type attribute has accessors but no
     * entry here, so only five attributes are listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "data", "data",
            "triggered", "triggered",
            "id", "uid",
            "serverConfigured", "serverConfigured",
            "timestamp", "timestamp");

    public AbstractUnlockCondition(RealmUnlockCondition realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmUnlockCondition realmUnlockCondition() {
        return (RealmUnlockCondition) realmObject;
    }

    /**
     * Unarchives the stored form on every call; setData archives the value before storing it.
     */
    public ArchivableObject getData() {
        return ObjectArchiver.unarchiveObject(realmUnlockCondition().getData());
    }

    public void setData(ArchivableObject data) {
        realmUnlockCondition().setData(ObjectArchiver.archiveObject(data));
    }

    public boolean isTriggered() {
        return realmUnlockCondition().isTriggered();
    }

    public void setTriggered(boolean triggered) {
        realmUnlockCondition().setTriggered(triggered);
    }

    /**
     * The type is a plain int code, and this class maps it to no meaning.
     */
    public int getType() {
        return realmUnlockCondition().getType();
    }

    public void setType(int type) {
        realmUnlockCondition().setType(type);
    }

    @Override
    public String getUid() {
        return realmUnlockCondition().getUid();
    }

    public void setUid(String uid) {
        realmUnlockCondition().setUid(uid);
    }

    public boolean isServerConfigured() {
        return realmUnlockCondition().isServerConfigured();
    }

    public void setServerConfigured(boolean serverConfigured) {
        realmUnlockCondition().setServerConfigured(serverConfigured);
    }

    /**
     * The timestamp is a long stored as given, and this class does not fix its unit.
     */
    public long getTimestamp() {
        return realmUnlockCondition().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmUnlockCondition().setTimestamp(timestamp);
    }

    /**
     * The training that owns this condition, with unlockConditions as the inverse on Training.
     */
    public Training getTraining() {
        return entityOf(realmUnlockCondition().getTraining());
    }

    public void setTraining(Training training) {
        setRelationship("training", training, "unlockConditions");
    }

    public Sequence getUnlockedSequence() {
        return entityOf(realmUnlockCondition().getUnlockedSequence());
    }

    /**
     * unlockedSequence and unlockedCoaching both name unlockConditions as their inverse, the same
     * name the training link uses, on Sequence and Coaching respectively.
     */
    public void setUnlockedSequence(Sequence unlockedSequence) {
        setRelationship("unlockedSequence", unlockedSequence, "unlockConditions");
    }

    public Coaching getUnlockedCoaching() {
        return entityOf(realmUnlockCondition().getUnlockedCoaching());
    }

    public void setUnlockedCoaching(Coaching unlockedCoaching) {
        setRelationship("unlockedCoaching", unlockedCoaching, "unlockConditions");
    }

    public ImmutableList<Sequence> getSequences() {
        return entitiesOf(realmUnlockCondition().getSequences());
    }

    /**
     * Replaces the whole list. Its inverse is triggeredUnlockConditions on Sequence, a different
     * name from the unlockConditions used by setUnlockedSequence, so the two links stay apart.
     */
    public void setSequences(List<? extends Sequence> sequences) {
        setRelationships("sequences", sequences, "triggeredUnlockConditions");
    }

    /**
     * Adds or removes one sequence without touching the others, with the same inverse name as
     * setSequences.
     */
    public void addSequencesObject(Sequence value) {
        addRelationship("sequences", value, "triggeredUnlockConditions");
    }

    public void removeSequencesObject(Sequence value) {
        removeRelationship("sequences", value, "triggeredUnlockConditions");
    }

    public ImmutableList<Coaching> getCoachings() {
        return entitiesOf(realmUnlockCondition().getCoachings());
    }

    /**
     * Coachings mirror sequences: the list link uses triggeredUnlockConditions and the single
     * unlockedCoaching link uses unlockConditions.
     */
    public void setCoachings(List<? extends Coaching> coachings) {
        setRelationships("coachings", coachings, "triggeredUnlockConditions");
    }

    public void addCoachingsObject(Coaching value) {
        addRelationship("coachings", value, "triggeredUnlockConditions");
    }

    public void removeCoachingsObject(Coaching value) {
        removeRelationship("coachings", value, "triggeredUnlockConditions");
    }
}

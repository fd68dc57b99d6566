/*
 * Wraps a RealmCoaching as the RootObject entity for a coaching inside a training. Scalars such as
 * position, progress, status and the lock and visibility flags pass straight through to the Realm
 * object. Links to the training, sequences, toolbox categories and unlock conditions go through
 * RootObject's relationship helpers, each with a name for the other side. sortDescriptors gives
 * the order used with SortDescriptor.sort, and delete removes the coaching's sequences before the
 * coaching itself.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.SortDescriptor;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Entity base for a coaching (a module of a training): the accessors of RealmCoaching.
 */
public abstract class AbstractCoaching extends RootObject {
    public static final Class<RealmCoaching> REALM_CLASS = RealmCoaching.class;
    public static final String ENTITY_NAME = "Coaching";

    /**
     * description maps to coachingDescription and id to uid; the other names match their
     * accessors. type, status and the relationships have accessors but no entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "firstCoaching", "firstCoaching",
            "lastCoaching", "lastCoaching",
            "certification", "certification",
            "id", "uid",
            "position", "position",
            "title", "title",
            "image", "image",
            "description", "coachingDescription",
            "completed", "completed",
            "progress", "progress",
            "shouldDisplayIntroduction", "shouldDisplayIntroduction",
            "locked", "locked",
            "visible", "visible",
            "timestamp", "timestamp");

    public AbstractCoaching(RealmCoaching realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Expects realmObject to still be the RealmCoaching passed to the constructor.
     */
    private RealmCoaching realmCoaching() {
        return (RealmCoaching) realmObject;
    }

    /**
     * firstCoaching and lastCoaching are plain stored flags; nothing here checks them against
     * position or keeps a single coaching first or last.
     */
    public boolean isFirstCoaching() {
        return realmCoaching().isFirstCoaching();
    }

    public void setFirstCoaching(boolean firstCoaching) {
        realmCoaching().setFirstCoaching(firstCoaching);
    }

    public boolean isLastCoaching() {
        return realmCoaching().isLastCoaching();
    }

    public void setLastCoaching(boolean lastCoaching) {
        realmCoaching().setLastCoaching(lastCoaching);
    }

    public boolean isCertification() {
        return realmCoaching().isCertification();
    }

    public void setCertification(boolean certification) {
        realmCoaching().setCertification(certification);
    }

    @Override
    public String getUid() {
        return realmCoaching().getUid();
    }

    public void setUid(String uid) {
        realmCoaching().setUid(uid);
    }

    public int getPosition() {
        return realmCoaching().getPosition();
    }

    public void setPosition(int position) {
        realmCoaching().setPosition(position);
    }

    public String getTitle() {
        return realmCoaching().getTitle();
    }

    public void setTitle(String title) {
        realmCoaching().setTitle(title);
    }

    public String getImage() {
        return realmCoaching().getImage();
    }

    public void setImage(String image) {
        realmCoaching().setImage(image);
    }

    public String getCoachingDescription() {
        return realmCoaching().getCoachingDescription();
    }

    public void setCoachingDescription(String coachingDescription) {
        realmCoaching().setCoachingDescription(coachingDescription);
    }

    public int getType() {
        return realmCoaching().getType();
    }

    public void setType(int type) {
        realmCoaching().setType(type);
    }

    public boolean isCompleted() {
        return realmCoaching().isCompleted();
    }

    public void setCompleted(boolean completed) {
        realmCoaching().setCompleted(completed);
    }

    /**
     * progress is a double stored as given, with no clamping; completed is a separate flag and is
     * not derived from it.
     */
    public double getProgress() {
        return realmCoaching().getProgress();
    }

    public void setProgress(double progress) {
        realmCoaching().setProgress(progress);
    }

    /**
     * shouldDisplayIntroduction is a stored flag; nothing here clears it.
     */
    public boolean isShouldDisplayIntroduction() {
        return realmCoaching().isShouldDisplayIntroduction();
    }

    public void setShouldDisplayIntroduction(boolean shouldDisplayIntroduction) {
        realmCoaching().setShouldDisplayIntroduction(shouldDisplayIntroduction);
    }

    /**
     * locked, status and visible are independent stored values. Setting one does not change the
     * others, and the unlock condition links below do not change them here either.
     */
    public boolean isLocked() {
        return realmCoaching().isLocked();
    }

    public void setLocked(boolean locked) {
        realmCoaching().setLocked(locked);
    }

    public int getStatus() {
        return realmCoaching().getStatus();
    }

    public void setStatus(int status) {
        realmCoaching().setStatus(status);
    }

    public boolean isVisible() {
        return realmCoaching().isVisible();
    }

    public void setVisible(boolean visible) {
        realmCoaching().setVisible(visible);
    }

    /**
     * timestamp is a long passed through; this class sets no unit.
     */
    public long getTimestamp() {
        return realmCoaching().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmCoaching().setTimestamp(timestamp);
    }

    public Training getTraining() {
        return entityOf(realmCoaching().getTraining());
    }

    /**
     * The last argument names 'coachings' as the other side of the training link.
     */
    public void setTraining(Training training) {
        setRelationship("training", training, "coachings");
    }

    public ImmutableList<Sequence> getSequences() {
        return entitiesOf(realmCoaching().getSequences());
    }

    /**
     * Sequences and toolbox categories both name 'coaching' as the other side, but delete walks
     * only the sequences.
     */
    public void setSequences(List<? extends Sequence> sequences) {
        setRelationships("sequences", sequences, "coaching");
    }

    public void addSequencesObject(Sequence value) {
        addRelationship("sequences", value, "coaching");
    }

    public void removeSequencesObject(Sequence value) {
        removeRelationship("sequences", value, "coaching");
    }

    public ImmutableList<ToolboxCategory> getToolboxCategories() {
        return entitiesOf(realmCoaching().getToolboxCategories());
    }

    public void setToolboxCategories(List<? extends ToolboxCategory> toolboxCategories) {
        setRelationships("toolboxCategories", toolboxCategories, "coaching");
    }

    public void addToolboxCategoriesObject(ToolboxCategory value) {
        addRelationship("toolboxCategories", value, "coaching");
    }

    public void removeToolboxCategoriesObject(ToolboxCategory value) {
        removeRelationship("toolboxCategories", value, "coaching");
    }

    public ImmutableList<UnlockCondition> getUnlockConditions() {
        return entitiesOf(realmCoaching().getUnlockConditions());
    }

    /**
     * Two separate links go to UnlockCondition, with different names for the other side:
     * 'unlockedCoaching' here and 'coachings' for triggeredUnlockConditions.
     */
    public void setUnlockConditions(List<? extends UnlockCondition> unlockConditions) {
        setRelationships("unlockConditions", unlockConditions, "unlockedCoaching");
    }

    public void addUnlockConditionsObject(UnlockCondition value) {
        addRelationship("unlockConditions", value, "unlockedCoaching");
    }

    public void removeUnlockConditionsObject(UnlockCondition value) {
        removeRelationship("unlockConditions", value, "unlockedCoaching");
    }

    public ImmutableList<UnlockCondition> getTriggeredUnlockConditions() {
        return entitiesOf(realmCoaching().getTriggeredUnlockConditions());
    }

    /**
     * Passes 'coachings', the same name the training link uses for its other side.
     */
    public void setTriggeredUnlockConditions(List<? extends UnlockCondition> triggeredUnlockConditions) {
        setRelationships("triggeredUnlockConditions", triggeredUnlockConditions, "coachings");
    }

    public void addTriggeredUnlockConditionsObject(UnlockCondition value) {
        addRelationship("triggeredUnlockConditions", value, "coachings");
    }

    public void removeTriggeredUnlockConditionsObject(UnlockCondition value) {
        removeRelationship("triggeredUnlockConditions", value, "coachings");
    }

    /**
     * The order of the coachings of a training: by ascending position.
     */
    public static List<SortDescriptor> sortDescriptors() {
        // One ascending key on position, read by SortDescriptor.sort through its key path.
        // Coachings at positions 3, 1, 2 come out in the order 1, 2, 3, and equal positions keep
        // their input order because Collections.sort is stable.
        return Collections.singletonList(new SortDescriptor("position", true));
    }

    /**
     * Deletes the coaching with its sequences.
     */
    @Override
    public void delete() {
        // Sequences are deleted first, while getSequences can still read the coaching's list.
        // Toolbox categories and unlock conditions are not deleted by this method.
        for (Sequence sequence : getSequences()) {
            sequence.delete();
        }
        super.delete();
    }
}

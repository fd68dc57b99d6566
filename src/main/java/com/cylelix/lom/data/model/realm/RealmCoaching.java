/*
 * Persisted row for one coaching of a training, holding its position, its first, last and
 * certification flags, its texts and image, and the sequences and toolbox categories it contains.
 * It also keeps two lists of unlock conditions, plus progress, lock, visibility and status values.
 * The list fields start as empty unmanaged RealmList instances, so a coaching built with new
 * returns empty lists rather than null before it is copied into Realm; once managed, Realm
 * supplies its own lists. Accessors only read or write one field each.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a coaching (a module of a training).
 */
public class RealmCoaching extends RealmObject {
    /**
     * Three independent flags; nothing in this class checks them against position or against each
     * other.
     */
    private boolean firstCoaching;
    private boolean lastCoaching;
    private boolean certification;
    private RealmTraining training;
    private String uid;
    private int position;
    /**
     * The initializer gives an unmanaged coaching an empty list; on a managed object Realm
     * supplies a live list, and adding to it needs a write transaction.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();
    private RealmList<RealmToolboxCategory> toolboxCategories = new RealmList<>();
    private String title;
    private String image;
    private String coachingDescription;
    private int type;
    /**
     * unlockConditions and triggeredUnlockConditions are separate lists of the same type, so one
     * condition object can appear in both. Removing it from a list does not delete it from Realm.
     */
    private RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
    /**
     * Stored separately from progress, so completed and progress change only through their own
     * setters and neither is derived from the other.
     */
    private boolean completed;
    private RealmList<RealmUnlockCondition> triggeredUnlockConditions = new RealmList<>();
    /**
     * Double defaulting to 0; its range is whatever the writing code stores, as nothing here
     * clamps it.
     */
    private double progress;
    private boolean shouldDisplayIntroduction;
    /**
     * locked and visible are independent flags, both false until set.
     */
    private boolean locked;
    /**
     * Primitive int defaulting to 0, so an unset status reads the same as a stored 0.
     */
    private int status;
    private boolean visible;
    private long timestamp;

    public boolean isFirstCoaching() {
        return firstCoaching;
    }

    public void setFirstCoaching(boolean firstCoaching) {
        this.firstCoaching = firstCoaching;
    }

    public boolean isLastCoaching() {
        return lastCoaching;
    }

    public void setLastCoaching(boolean lastCoaching) {
        this.lastCoaching = lastCoaching;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public RealmList<RealmToolboxCategory> getToolboxCategories() {
        return toolboxCategories;
    }

    public void setToolboxCategories(RealmList<RealmToolboxCategory> toolboxCategories) {
        this.toolboxCategories = toolboxCategories;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCoachingDescription() {
        return coachingDescription;
    }

    public void setCoachingDescription(String coachingDescription) {
        this.coachingDescription = coachingDescription;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RealmList<RealmUnlockCondition> getUnlockConditions() {
        return unlockConditions;
    }

    public void setUnlockConditions(RealmList<RealmUnlockCondition> unlockConditions) {
        this.unlockConditions = unlockConditions;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public RealmList<RealmUnlockCondition> getTriggeredUnlockConditions() {
        return triggeredUnlockConditions;
    }

    public void setTriggeredUnlockConditions(RealmList<RealmUnlockCondition> triggeredUnlockConditions) {
        this.triggeredUnlockConditions = triggeredUnlockConditions;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isShouldDisplayIntroduction() {
        return shouldDisplayIntroduction;
    }

    public void setShouldDisplayIntroduction(boolean shouldDisplayIntroduction) {
        this.shouldDisplayIntroduction = shouldDisplayIntroduction;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

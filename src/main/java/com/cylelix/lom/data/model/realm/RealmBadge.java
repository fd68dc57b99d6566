/*
 * Persisted row for one badge, linked to its training. It holds an unlock flag and date, plain and
 * localized texts, a big image reference, and an unlock strategy and conditions, both kept as
 * Strings. Every accessor reads or writes one field; on a managed object Realm's proxy routes them
 * to the database, so setters need an open write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a badge of a training: its unlock state, texts and unlock strategy.
 */
public class RealmBadge extends RealmObject {
    /**
     * Defaults to false, and nothing in this class ties it to unlockedDate, so the two stay
     * consistent only through the code that sets them.
     */
    private boolean unlocked;
    private String uid;
    private Date unlockedDate;
    /**
     * To-one link; setting it on a managed badge needs a training from the same Realm. Deleting
     * the training leaves this field null rather than removing the badge.
     */
    private RealmTraining training;
    private long timestamp;
    private String name;
    private String badgeDescription;
    private int position;
    /**
     * Stored beside name rather than computed, so it changes only when something calls
     * setLocalizedName.
     */
    private String localizedName;
    private String localizedBadgeDescription;
    private String bigImage;
    private String strategy;
    private String conditions;

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getUid() {
        return uid;
    }

    public Date getUnlockedDate() {
        return unlockedDate;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getBadgeDescription() {
        return badgeDescription;
    }

    public int getPosition() {
        return position;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getLocalizedBadgeDescription() {
        return localizedBadgeDescription;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getConditions() {
        return conditions;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnlockedDate(Date unlockedDate) {
        this.unlockedDate = unlockedDate;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBadgeDescription(String badgeDescription) {
        this.badgeDescription = badgeDescription;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setLocalizedBadgeDescription(String localizedBadgeDescription) {
        this.localizedBadgeDescription = localizedBadgeDescription;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }
}

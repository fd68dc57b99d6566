/*
 * Stores one theme for a learner: its files, the date it was last used, a timestamp and an update
 * record. RealmTheme.update and RealmThemeUpdate.theme point at each other, and each setter
 * changes only its own side.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for an application theme.
 */
public class RealmTheme extends RealmObject {
    private String uid;
    /**
     * The theme's files are held in one String that this class does not parse; lastUseDate below
     * stays null until set.
     */
    private String files;
    private Date lastUseDate;
    private long timestamp;
    private RealmLearner learner;
    private RealmThemeUpdate update;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public Date getLastUseDate() {
        return lastUseDate;
    }

    public void setLastUseDate(Date lastUseDate) {
        this.lastUseDate = lastUseDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public RealmLearner getLearner() {
        return learner;
    }

    public void setLearner(RealmLearner learner) {
        this.learner = learner;
    }

    public RealmThemeUpdate getUpdate() {
        return update;
    }

    public void setUpdate(RealmThemeUpdate update) {
        this.update = update;
    }
}

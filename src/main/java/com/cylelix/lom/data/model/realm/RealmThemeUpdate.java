/*
 * Holds an update for a theme as a files String and a timestamp, linked back to its theme;
 * setTheme does not set the theme's update field, so the caller sets both sides.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a theme update.
 */
public class RealmThemeUpdate extends RealmObject {
    private String files;
    private long timestamp;
    private RealmTheme theme;

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public RealmTheme getTheme() {
        return theme;
    }

    public void setTheme(RealmTheme theme) {
        this.theme = theme;
    }
}

/*
 * Holds one message row in Realm: a date, an int type, two image strings, featured and read flags
 * and a string uid, each behind a getter and setter that copy the value with no checks; on a
 * managed object the setters must run inside a write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for an inbox message.
 */
public class RealmMessage extends RealmObject {
    /**
     * A nullable java.util.Date, unlike the long timestamps the other models here use.
     */
    private Date date;
    private int type;
    private String avatarImage;
    private String coverImage;
    private boolean featured;
    private boolean read;
    /**
     * No primary-key annotation, so Realm itself does not reject duplicate uids.
     */
    private String uid;

    public Date getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isRead() {
        return read;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

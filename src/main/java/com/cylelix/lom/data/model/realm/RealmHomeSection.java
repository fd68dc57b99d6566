/*
 * Persisted row for one home screen section: a uid, a position for ordering, a title, a String
 * content and an integer type, each with a plain getter and setter.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a section of the home screen.
 */
public class RealmHomeSection extends RealmObject {
    private String uid;
    private int position;
    private String title;
    /**
     * Held as one String and stored as given.
     */
    private String content;
    /**
     * Primitive int defaulting to 0, so an unset type reads as 0.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}

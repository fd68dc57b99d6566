/*
 * Persisted row for one application event: a uid, a date, the training uid, an integer type and a
 * String content. Each getter and setter reads or writes one field, and on a managed object
 * Realm's proxy turns them into column reads and writes.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for an application event kept for the server.
 */
public class RealmApplicationEvent extends RealmObject {
    private String uid;
    private Date date;
    private String trainingUid;
    /**
     * Primitive, so it reads 0 until set; what each value means is decided by the code that writes
     * it.
     */
    private int type;
    private String content;

    public String getUid() {
        return uid;
    }

    public Date getDate() {
        return date;
    }

    public String getTrainingUid() {
        return trainingUid;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTrainingUid(String trainingUid) {
        this.trainingUid = trainingUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

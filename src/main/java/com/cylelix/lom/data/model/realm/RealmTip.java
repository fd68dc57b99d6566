/*
 * Stores one tip as a Realm row: a message, a sound, an image, a fire date, a presented count and
 * a timestamp, tied to a sequence and a training. The class only holds these values; nothing here
 * schedules the tip at fireDate or raises presentedCount.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a tip notification.
 */
public class RealmTip extends RealmObject {
    private RealmSequence sequence;
    private RealmTraining training;
    private String uid;
    private String sound;
    private String message;
    /**
     * A Date that is null until set; the class does not compare it with the current time.
     */
    private Date fireDate;
    private String image;
    /**
     * Zero on a new unmanaged instance; it changes only through setPresentedCount.
     */
    private int presentedCount;
    private long timestamp;

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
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

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getFireDate() {
        return fireDate;
    }

    public void setFireDate(Date fireDate) {
        this.fireDate = fireDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPresentedCount() {
        return presentedCount;
    }

    public void setPresentedCount(int presentedCount) {
        this.presentedCount = presentedCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

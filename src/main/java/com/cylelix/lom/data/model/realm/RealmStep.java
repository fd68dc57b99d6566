/*
 * Stores one step of a training: its position, a type code, a done flag, a date and the sequence
 * it runs, with a back-link to the training.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a step of a training path.
 */
public class RealmStep extends RealmObject {
    /**
     * A java.util.Date, which is null until set.
     */
    private Date date;
    private RealmSequence sequence;
    private String uid;
    private int position;
    /**
     * An int code whose values are not defined in this class.
     */
    private int type;
    /**
     * False on a new unmanaged instance; setDone changes only this step, not the training.
     */
    private boolean done;
    private RealmTraining training;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}

/*
 * Stores one unlock condition in Realm: a link to a training, single links to an unlocked sequence
 * and an unlocked coaching, lists of sequences and coachings, an int type, a data string,
 * triggered and serverConfigured flags and a timestamp. The accessors only read or write these
 * fields, and RealmTraining.unlockConditions is a separate list that setTraining does not change.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for an unlock condition.
 */
public class RealmUnlockCondition extends RealmObject {
    private RealmTraining training;
    /**
     * The unlocked links and the sequences and coachings lists are stored independently; this
     * class does not require the unlocked sequence or coaching to appear in the matching list, and
     * either link may be null.
     */
    private RealmSequence unlockedSequence;
    /**
     * An opaque String; this class neither parses nor checks it.
     */
    private String data;
    private boolean triggered;
    private int type;
    private String uid;
    private boolean serverConfigured;
    private RealmCoaching unlockedCoaching;
    /**
     * Both lists start empty so an unmanaged instance never returns null from their getters until
     * a setter stores null.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();
    private RealmList<RealmCoaching> coachings = new RealmList<>();
    private long timestamp;

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmSequence getUnlockedSequence() {
        return unlockedSequence;
    }

    public void setUnlockedSequence(RealmSequence unlockedSequence) {
        this.unlockedSequence = unlockedSequence;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isServerConfigured() {
        return serverConfigured;
    }

    public void setServerConfigured(boolean serverConfigured) {
        this.serverConfigured = serverConfigured;
    }

    public RealmCoaching getUnlockedCoaching() {
        return unlockedCoaching;
    }

    public void setUnlockedCoaching(RealmCoaching unlockedCoaching) {
        this.unlockedCoaching = unlockedCoaching;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public RealmList<RealmCoaching> getCoachings() {
        return coachings;
    }

    public void setCoachings(RealmList<RealmCoaching> coachings) {
        this.coachings = coachings;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

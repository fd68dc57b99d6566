/*
 * Holds one profile row in Realm with a uid, title, description, timestamp, a hiddenFromResults
 * flag, a link to its RealmTraining and a list of RealmSequence links, all passed straight through
 * plain accessors.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a profiling result profile.
 */
public class RealmProfile extends RealmObject {
    private String uid;
    private String profileDescription;
    private long timestamp;
    private String title;
    private RealmTraining training;
    /**
     * Starts as an empty list, so getSequences on a new unmanaged object returns a list rather
     * than null; setSequences can still replace it with null. RealmSequence keeps its own profiles
     * list, and nothing here updates that side when this one changes.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();
    private boolean hiddenFromResults;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public boolean isHiddenFromResults() {
        return hiddenFromResults;
    }

    public void setHiddenFromResults(boolean hiddenFromResults) {
        this.hiddenFromResults = hiddenFromResults;
    }
}

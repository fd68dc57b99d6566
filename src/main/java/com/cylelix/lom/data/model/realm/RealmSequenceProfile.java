/*
 * Pairs one sequence with one profile and gives the pair a position, stored as a Realm row with
 * plain getters and setters.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for the link of a profiling sequence to a profile.
 */
public class RealmSequenceProfile extends RealmObject {
    private RealmProfile profile;
    private RealmSequence sequence;
    /**
     * Ordering index for this link; the class does not check it for range or duplicates.
     */
    private int position;

    public RealmProfile getProfile() {
        return profile;
    }

    public void setProfile(RealmProfile profile) {
        this.profile = profile;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

/*
 * Wraps a stored record that places a profile at a position within a sequence. The position is
 * forwarded to the RealmSequenceProfile, and both linked objects are read as entities through
 * entityOf. The record has no uid, so getUid returns null and the key table holds only "position".
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;

import java.util.Map;

/**
 * Entity base for the link of a profiling sequence to a profile: the accessors of RealmSequenceProfile.
 */
public abstract class AbstractSequenceProfile extends RootObject {
    public static final Class<RealmSequenceProfile> REALM_CLASS = RealmSequenceProfile.class;
    public static final String ENTITY_NAME = "SequenceProfile";

    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "position", "position");

    public AbstractSequenceProfile(RealmSequenceProfile realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceProfile realmSequenceProfile() {
        return (RealmSequenceProfile) realmObject;
    }

    public int getPosition() {
        return realmSequenceProfile().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceProfile().setPosition(position);
    }

    @Override
    public String getUid() {
        return null;
    }

    public Profile getProfile() {
        return entityOf(realmSequenceProfile().getProfile());
    }

    /**
     * The profile link passes null as its counterpart name, while setSequence below passes
     * "sequenceProfiles", so only the sequence link gives a name for the other side.
     */
    public void setProfile(Profile profile) {
        setRelationship("profile", profile, null);
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceProfile().getSequence());
    }

    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "sequenceProfiles");
    }
}

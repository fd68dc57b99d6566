/*
 * Wraps a RealmProfile so that a profile's uid, description text, timestamp, title and hidden flag
 * are read and written straight through to the stored object. Each of these scalar accessors
 * reaches that object by casting the inherited realmObject, which the constructor fills with the
 * RealmProfile it is given. The one-to-one training link and the to-many sequences link are read
 * with entityOf and entitiesOf. They are changed only through RootObject's relationship helpers.
 * ATTRIBUTES_KEY_MAPPING, handed out by attributesKeyMapping, pairs outside keys with stored field
 * names, so a lookup of "text" gives "profileDescription".
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmProfile;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a profiling result profile: the accessors of RealmProfile.
 */
public abstract class AbstractProfile extends RootObject {
    /**
     * Static fields are resolved by declared type, so AbstractProfile.REALM_CLASS is always
     * RealmProfile.class; the other entity bases declare their own pair under the same names.
     */
    public static final Class<RealmProfile> REALM_CLASS = RealmProfile.class;
    public static final String ENTITY_NAME = "Profile";

    /**
     * Pairs are read left key, then stored name; only id→uid and text→profileDescription rename
     * anything, and every other key keeps its own name.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "text", "profileDescription",
            "timestamp", "timestamp",
            "title", "title",
            "hiddenFromResults", "hiddenFromResults");

    public AbstractProfile(RealmProfile realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The constructor only takes a RealmProfile, so this cast matches the object that was wrapped;
     * every accessor below goes through it.
     */
    private RealmProfile realmProfile() {
        return (RealmProfile) realmObject;
    }

    @Override
    public String getUid() {
        return realmProfile().getUid();
    }

    public void setUid(String uid) {
        realmProfile().setUid(uid);
    }

    public String getProfileDescription() {
        return realmProfile().getProfileDescription();
    }

    public void setProfileDescription(String profileDescription) {
        realmProfile().setProfileDescription(profileDescription);
    }

    public long getTimestamp() {
        return realmProfile().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmProfile().setTimestamp(timestamp);
    }

    public String getTitle() {
        return realmProfile().getTitle();
    }

    public void setTitle(String title) {
        realmProfile().setTitle(title);
    }

    public boolean isHiddenFromResults() {
        return realmProfile().isHiddenFromResults();
    }

    public void setHiddenFromResults(boolean hiddenFromResults) {
        realmProfile().setHiddenFromResults(hiddenFromResults);
    }

    public Training getTraining() {
        return entityOf(realmProfile().getTraining());
    }

    public void setTraining(Training training) {
        // The third argument is null here, so no key is named for the training's side, unlike
        // setSequences, which names "profiles".
        setRelationship("training", training, null);
    }

    public ImmutableList<Sequence> getSequences() {
        return entitiesOf(realmProfile().getSequences());
    }

    public void setSequences(List<? extends Sequence> sequences) {
        // Passes "profiles", the key AbstractSequence uses for its own profiles link, while
        // AbstractSequence passes "sequences" back, so each side names the other's key.
        setRelationships("sequences", sequences, "profiles");
    }

    public void addSequencesObject(Sequence value) {
        // Same key pair as setSequences, for adding one sequence; removeSequencesObject below uses
        // it too.
        addRelationship("sequences", value, "profiles");
    }

    public void removeSequencesObject(Sequence value) {
        removeRelationship("sequences", value, "profiles");
    }
}

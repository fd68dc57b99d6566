/*
 * Wraps a RealmBadge as a RootObject entity. Plain properties pass straight through to the Realm
 * object. The three localized or structured values (localizedName, localizedBadgeDescription and
 * conditions) are stored archived, so every read and write goes through ObjectArchiver. The link
 * to the training goes through RootObject's entityOf and setRelationship helpers instead of the
 * Realm setter.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmBadge;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for a badge of a training: the accessors of RealmBadge.
 */
public abstract class AbstractBadge extends RootObject {
    public static final Class<RealmBadge> REALM_CLASS = RealmBadge.class;
    public static final String ENTITY_NAME = "Badge";

    /**
     * Only uid, timestamp, the two localized texts, bigImage, strategy and conditions are listed.
     * unlocked, unlockedDate, name, badgeDescription, position and training have accessors but no
     * entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "timestamp", "timestamp",
            "localizedName", "localizedName",
            "localizedBadgeDescription", "localizedBadgeDescription",
            "bigImage", "bigImage",
            "strategy", "strategy",
            "conditions", "conditions");

    public AbstractBadge(RealmBadge realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Expects realmObject to still be the RealmBadge passed to the constructor.
     */
    private RealmBadge realmBadge() {
        return (RealmBadge) realmObject;
    }

    public boolean isUnlocked() {
        return realmBadge().isUnlocked();
    }

    public void setUnlocked(boolean unlocked) {
        realmBadge().setUnlocked(unlocked);
    }

    @Override
    public String getUid() {
        return realmBadge().getUid();
    }

    public void setUid(String uid) {
        realmBadge().setUid(uid);
    }

    public Date getUnlockedDate() {
        return realmBadge().getUnlockedDate();
    }

    public void setUnlockedDate(Date unlockedDate) {
        realmBadge().setUnlockedDate(unlockedDate);
    }

    /**
     * RootObject.entityOf turns the Realm link into its entity wrapper, so callers get a Training
     * and not the stored Realm object.
     */
    public Training getTraining() {
        return entityOf(realmBadge().getTraining());
    }

    /**
     * Sets the link through RootObject rather than the Realm setter, passing 'badges' as the last
     * argument, the name for this link as seen from the training.
     */
    public void setTraining(Training training) {
        setRelationship("training", training, "badges");
    }

    public long getTimestamp() {
        return realmBadge().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmBadge().setTimestamp(timestamp);
    }

    public String getName() {
        return realmBadge().getName();
    }

    public void setName(String name) {
        realmBadge().setName(name);
    }

    public String getBadgeDescription() {
        return realmBadge().getBadgeDescription();
    }

    public void setBadgeDescription(String badgeDescription) {
        realmBadge().setBadgeDescription(badgeDescription);
    }

    public int getPosition() {
        return realmBadge().getPosition();
    }

    public void setPosition(int position) {
        realmBadge().setPosition(position);
    }

    /**
     * The Realm field holds the archived form. This getter decodes it with ObjectArchiver on every
     * call, and the setter below encodes the value before storing it.
     */
    public ArchivableObject getLocalizedName() {
        return ObjectArchiver.unarchiveObject(realmBadge().getLocalizedName());
    }

    public void setLocalizedName(ArchivableObject localizedName) {
        realmBadge().setLocalizedName(ObjectArchiver.archiveObject(localizedName));
    }

    public ArchivableObject getLocalizedBadgeDescription() {
        return ObjectArchiver.unarchiveObject(realmBadge().getLocalizedBadgeDescription());
    }

    public void setLocalizedBadgeDescription(ArchivableObject localizedBadgeDescription) {
        realmBadge().setLocalizedBadgeDescription(ObjectArchiver.archiveObject(localizedBadgeDescription));
    }

    public String getBigImage() {
        return realmBadge().getBigImage();
    }

    public void setBigImage(String bigImage) {
        realmBadge().setBigImage(bigImage);
    }

    public String getStrategy() {
        return realmBadge().getStrategy();
    }

    public void setStrategy(String strategy) {
        realmBadge().setStrategy(strategy);
    }

    /**
     * Conditions use the same archived storage as the two localized texts.
     */
    public ArchivableObject getConditions() {
        return ObjectArchiver.unarchiveObject(realmBadge().getConditions());
    }

    public void setConditions(ArchivableObject conditions) {
        realmBadge().setConditions(ObjectArchiver.archiveObject(conditions));
    }
}

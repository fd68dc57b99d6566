/*
 * Wraps a stored tip record as an entity. Getters and setters forward sound, message, fire date,
 * image, presented count and timestamp to the RealmTip held by RootObject, with no conversion. The
 * sequence and training links go through RootObject's relationship helpers. Neither link names a
 * counterpart key, unlike the paired links in the theme and training entities.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTip;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for a tip notification: the accessors of RealmTip.
 */
public abstract class AbstractTip extends RootObject {
    public static final Class<RealmTip> REALM_CLASS = RealmTip.class;
    public static final String ENTITY_NAME = "Tip";

    /**
     * Every key maps to a property of the same name except "id", which is paired with "uid", the
     * property getUid and setUid use.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "sound", "sound",
            "message", "message",
            "fireDate", "fireDate",
            "image", "image",
            "presentedCount", "presentedCount",
            "timestamp", "timestamp");

    public AbstractTip(RealmTip realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Casts the realmObject kept by RootObject; this constructor passes a RealmTip to super, so
     * the cast matches.
     */
    private RealmTip realmTip() {
        return (RealmTip) realmObject;
    }

    @Override
    public String getUid() {
        return realmTip().getUid();
    }

    public void setUid(String uid) {
        realmTip().setUid(uid);
    }

    public String getSound() {
        return realmTip().getSound();
    }

    public void setSound(String sound) {
        realmTip().setSound(sound);
    }

    public String getMessage() {
        return realmTip().getMessage();
    }

    public void setMessage(String message) {
        realmTip().setMessage(message);
    }

    /**
     * The Date is stored as given; no check against the current time or any range is made here.
     */
    public Date getFireDate() {
        return realmTip().getFireDate();
    }

    public void setFireDate(Date fireDate) {
        realmTip().setFireDate(fireDate);
    }

    public String getImage() {
        return realmTip().getImage();
    }

    public void setImage(String image) {
        realmTip().setImage(image);
    }

    public int getPresentedCount() {
        return realmTip().getPresentedCount();
    }

    /**
     * Stored as an int with no check for negative values; this class does not increment it on its
     * own.
     */
    public void setPresentedCount(int presentedCount) {
        realmTip().setPresentedCount(presentedCount);
    }

    public long getTimestamp() {
        return realmTip().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmTip().setTimestamp(timestamp);
    }

    public Sequence getSequence() {
        return entityOf(realmTip().getSequence());
    }

    public void setSequence(Sequence sequence) {
        // The third argument is null, so no counterpart key on the sequence side is named;
        // setTraining below does the same for the training.
        setRelationship("sequence", sequence, null);
    }

    public Training getTraining() {
        return entityOf(realmTip().getTraining());
    }

    public void setTraining(Training training) {
        setRelationship("training", training, null);
    }
}

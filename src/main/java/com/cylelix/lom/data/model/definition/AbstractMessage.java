/*
 * Wraps a RealmMessage record as a RootObject entity for one inbox message, forwarding each
 * accessor straight to the record, with no archived fields and no relationships.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmMessage;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for an inbox message: the accessors of RealmMessage.
 */
public abstract class AbstractMessage extends RootObject {
    public static final Class<RealmMessage> REALM_CLASS = RealmMessage.class;
    public static final String ENTITY_NAME = "Message";

    /**
     * Pairs id with the uid property and maps avatarImage, coverImage, read and featured to
     * themselves; date and type have no entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "avatarImage", "avatarImage",
            "coverImage", "coverImage",
            "read", "read",
            "featured", "featured");

    public AbstractMessage(RealmMessage realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmMessage realmMessage() {
        return (RealmMessage) realmObject;
    }

    /**
     * The date is kept as a java.util.Date, whereas IAPRequest stores its date as a long.
     */
    public Date getDate() {
        return realmMessage().getDate();
    }

    public void setDate(Date date) {
        realmMessage().setDate(date);
    }

    /**
     * The type is a plain int stored without checks, unlike the String type of Communication.
     */
    public int getType() {
        return realmMessage().getType();
    }

    public void setType(int type) {
        realmMessage().setType(type);
    }

    public String getAvatarImage() {
        return realmMessage().getAvatarImage();
    }

    public void setAvatarImage(String avatarImage) {
        realmMessage().setAvatarImage(avatarImage);
    }

    public String getCoverImage() {
        return realmMessage().getCoverImage();
    }

    public void setCoverImage(String coverImage) {
        realmMessage().setCoverImage(coverImage);
    }

    public boolean isFeatured() {
        return realmMessage().isFeatured();
    }

    public void setFeatured(boolean featured) {
        realmMessage().setFeatured(featured);
    }

    /**
     * The read flag changes only through setRead; nothing in this class flips it by itself.
     */
    public boolean isRead() {
        return realmMessage().isRead();
    }

    public void setRead(boolean read) {
        realmMessage().setRead(read);
    }

    @Override
    public String getUid() {
        return realmMessage().getUid();
    }

    public void setUid(String uid) {
        realmMessage().setUid(uid);
    }
}

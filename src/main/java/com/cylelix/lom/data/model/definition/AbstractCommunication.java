/*
 * Wraps a RealmCommunication record as a RootObject entity, so the rest of the app reads and
 * writes a wall communication through typed accessors. Every getter and setter forwards straight
 * to the realm record, so nothing is cached here and each read sees the record's current state.
 * The data payload is the only field kept in archived form, and it passes through ObjectArchiver
 * on the way in and on the way out. The static key map is what attributesKeyMapping hands to
 * RootObject, pairing attribute names with property names.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmCommunication;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for a wall communication: the accessors of RealmCommunication.
 */
public abstract class AbstractCommunication extends RootObject {
    /**
     * Exposes the realm record type this entity wraps, next to ENTITY_NAME as the entity's name.
     */
    public static final Class<RealmCommunication> REALM_CLASS = RealmCommunication.class;
    public static final String ENTITY_NAME = "Communication";

    /**
     * The strings come in alternating pairs, with each left name matched to the property on its
     * right. Only id differs, being paired with uid, the property getUid reads; the rest map one
     * to one. The featured property has no pair, so it is left out of any lookup through this map.
     * The first argument is null in every entity shown.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "date", "date",
            "authorAvatarImage", "authorAvatarImage",
            "authorDisplayName", "authorDisplayName",
            "title", "title",
            "type", "type",
            "data", "data",
            "layout", "layout",
            "shareUrl", "shareUrl",
            "position", "position",
            "shareEnabled", "shareEnabled",
            "shared", "shared",
            "sharesCount", "sharesCount",
            "liked", "liked",
            "likesCount", "likesCount",
            "likeEnabled", "likeEnabled",
            "favorite", "favorite",
            "viewsCount", "viewsCount",
            "viewed", "viewed",
            "commentEnabled", "commentEnabled",
            "commentsCount", "commentsCount",
            "socialActivityId", "socialActivityId",
            "notificationsEnabled", "notificationsEnabled");

    /**
     * Hands the record to RootObject; the accessors below reach it afterwards through the
     * inherited realmObject field.
     */
    public AbstractCommunication(RealmCommunication realmObject) {
        super(realmObject);
    }

    /**
     * Returns the one shared static map, so every instance reports the same pairing.
     */
    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Narrows the inherited realmObject to RealmCommunication; the cast matches because the
     * constructor only accepts that type.
     */
    private RealmCommunication realmCommunication() {
        return (RealmCommunication) realmObject;
    }

    public String getAuthorAvatarImage() {
        return realmCommunication().getAuthorAvatarImage();
    }

    public void setAuthorAvatarImage(String authorAvatarImage) {
        realmCommunication().setAuthorAvatarImage(authorAvatarImage);
    }

    public Date getDate() {
        return realmCommunication().getDate();
    }

    public void setDate(Date date) {
        realmCommunication().setDate(date);
    }

    public boolean isShareEnabled() {
        return realmCommunication().isShareEnabled();
    }

    public void setShareEnabled(boolean shareEnabled) {
        realmCommunication().setShareEnabled(shareEnabled);
    }

    public boolean isShared() {
        return realmCommunication().isShared();
    }

    public void setShared(boolean shared) {
        realmCommunication().setShared(shared);
    }

    /**
     * The record holds the payload in archived form, and each call runs it back through
     * ObjectArchiver.unarchiveObject to produce the ArchivableObject.
     */
    public ArchivableObject getData() {
        return ObjectArchiver.unarchiveObject(realmCommunication().getData());
    }

    /**
     * Archives before storing, so the record only receives what ObjectArchiver.archiveObject
     * returns; this setter is the only path in this class that writes data.
     */
    public void setData(ArchivableObject data) {
        realmCommunication().setData(ObjectArchiver.archiveObject(data));
    }

    /**
     * Counters are longs copied as given; nothing here keeps them from going negative or ties them
     * to the liked, shared or viewed flags.
     */
    public long getSharesCount() {
        return realmCommunication().getSharesCount();
    }

    public void setSharesCount(long sharesCount) {
        realmCommunication().setSharesCount(sharesCount);
    }

    public String getAuthorDisplayName() {
        return realmCommunication().getAuthorDisplayName();
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        realmCommunication().setAuthorDisplayName(authorDisplayName);
    }

    public String getTitle() {
        return realmCommunication().getTitle();
    }

    public void setTitle(String title) {
        realmCommunication().setTitle(title);
    }

    public String getType() {
        return realmCommunication().getType();
    }

    public void setType(String type) {
        realmCommunication().setType(type);
    }

    public boolean isLiked() {
        return realmCommunication().isLiked();
    }

    public void setLiked(boolean liked) {
        realmCommunication().setLiked(liked);
    }

    public long getLikesCount() {
        return realmCommunication().getLikesCount();
    }

    public void setLikesCount(long likesCount) {
        realmCommunication().setLikesCount(likesCount);
    }

    /**
     * Replaces RootObject's identifier with the uid property, the one the key map pairs with id.
     */
    @Override
    public String getUid() {
        return realmCommunication().getUid();
    }

    public void setUid(String uid) {
        realmCommunication().setUid(uid);
    }

    public boolean isLikeEnabled() {
        return realmCommunication().isLikeEnabled();
    }

    public void setLikeEnabled(boolean likeEnabled) {
        realmCommunication().setLikeEnabled(likeEnabled);
    }

    public String getShareUrl() {
        return realmCommunication().getShareUrl();
    }

    public void setShareUrl(String shareUrl) {
        realmCommunication().setShareUrl(shareUrl);
    }

    public int getPosition() {
        return realmCommunication().getPosition();
    }

    public void setPosition(int position) {
        realmCommunication().setPosition(position);
    }

    /**
     * Read and written like the other flags, but featured is absent from ATTRIBUTES_KEY_MAPPING.
     */
    public boolean isFeatured() {
        return realmCommunication().isFeatured();
    }

    public void setFeatured(boolean featured) {
        realmCommunication().setFeatured(featured);
    }

    public String getLayout() {
        return realmCommunication().getLayout();
    }

    public void setLayout(String layout) {
        realmCommunication().setLayout(layout);
    }

    public boolean isFavorite() {
        return realmCommunication().isFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmCommunication().setFavorite(favorite);
    }

    public long getViewsCount() {
        return realmCommunication().getViewsCount();
    }

    public void setViewsCount(long viewsCount) {
        realmCommunication().setViewsCount(viewsCount);
    }

    public boolean isViewed() {
        return realmCommunication().isViewed();
    }

    public void setViewed(boolean viewed) {
        realmCommunication().setViewed(viewed);
    }

    public boolean isCommentEnabled() {
        return realmCommunication().isCommentEnabled();
    }

    public void setCommentEnabled(boolean commentEnabled) {
        realmCommunication().setCommentEnabled(commentEnabled);
    }

    public long getCommentsCount() {
        return realmCommunication().getCommentsCount();
    }

    public void setCommentsCount(long commentsCount) {
        realmCommunication().setCommentsCount(commentsCount);
    }

    public String getSocialActivityId() {
        return realmCommunication().getSocialActivityId();
    }

    public void setSocialActivityId(String socialActivityId) {
        realmCommunication().setSocialActivityId(socialActivityId);
    }

    public boolean isNotificationsEnabled() {
        return realmCommunication().isNotificationsEnabled();
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        realmCommunication().setNotificationsEnabled(notificationsEnabled);
    }
}

/*
 * Persisted row for one wall communication: author name and avatar, title, date, type, layout and
 * a String data payload. It also holds the social state shown with it: whether liking, sharing and
 * commenting are enabled, whether the learner has liked, shared, viewed or favorited it, and the
 * counts of likes, shares, views and comments. Accessors read or write one field each; on a
 * managed object they go through Realm's proxy, so setters need a write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a wall communication and its social counters.
 */
public class RealmCommunication extends RealmObject {
    private String authorAvatarImage;
    private Date date;
    private boolean shareEnabled;
    private boolean shared;
    /**
     * The payload is kept as one String; any structure in it is built and read by other code, and
     * Realm stores it as given.
     */
    private String data;
    /**
     * Counts are stored as plain longs beside the flags. Nothing here adjusts a count when the
     * matching flag changes, so setLiked(true) leaves likesCount as it was.
     */
    private long sharesCount;
    private String authorDisplayName;
    private String title;
    /**
     * Unlike the integer type fields of the other models here, this type is a String.
     */
    private String type;
    private boolean liked;
    private long likesCount;
    private String uid;
    /**
     * likeEnabled, shareEnabled and commentEnabled are independent of liked, shared and
     * commentsCount. An action that is disabled can still carry a stored true flag or a non-zero
     * count.
     */
    private boolean likeEnabled;
    private String shareUrl;
    /**
     * Ordering value, 0 until set; nothing here keeps positions unique.
     */
    private int position;
    /**
     * featured and favorite are two distinct flags, both false until set.
     */
    private boolean featured;
    private String layout;
    private boolean favorite;
    private long viewsCount;
    private boolean viewed;
    private boolean commentEnabled;
    private long commentsCount;
    /**
     * Nullable String; a communication with no social activity id keeps null here.
     */
    private String socialActivityId;
    /**
     * Defaults to false, like every boolean here, so a row written without this value reports
     * notifications as off.
     */
    private boolean notificationsEnabled;

    public String getAuthorAvatarImage() {
        return authorAvatarImage;
    }

    public Date getDate() {
        return date;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isShared() {
        return shared;
    }

    public String getData() {
        return data;
    }

    public long getSharesCount() {
        return sharesCount;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isLiked() {
        return liked;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLikeEnabled() {
        return likeEnabled;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getLayout() {
        return layout;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public long getViewsCount() {
        return viewsCount;
    }

    public boolean isViewed() {
        return viewed;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public String getSocialActivityId() {
        return socialActivityId;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setAuthorAvatarImage(String authorAvatarImage) {
        this.authorAvatarImage = authorAvatarImage;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSharesCount(long sharesCount) {
        this.sharesCount = sharesCount;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setViewsCount(long viewsCount) {
        this.viewsCount = viewsCount;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setSocialActivityId(String socialActivityId) {
        this.socialActivityId = socialActivityId;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }
}

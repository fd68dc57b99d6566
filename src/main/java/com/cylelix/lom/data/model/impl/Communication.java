package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.definition.AbstractCommunication;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCommunication;
import com.cylelix.lom.data.types.ArticleLayoutType;
import com.cylelix.lom.data.types.WallItemType;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A communication of the wall (text, image, video, link, training, push, quiz duel or article).
 * Its content is in the data map: "image", "thumbnail", "description", "article", "trainingId",
 * "opponent", and the image sizes. Featured communications are the ones of the home carousel.
 */
public class Communication extends AbstractCommunication {

    /**
     * Keys read from the data map, not from stored attributes.
     */
    private static final String IMAGE_KEY = "image";
    private static final String THUMBNAIL_KEY = "thumbnail";
    private static final String DESCRIPTION_KEY = "description";
    private static final String TRAINING_ID_KEY = "trainingId";
    private static final String OPPONENT_KEY = "opponent";

    public Communication(RealmCommunication realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so adding or removing keys on the returned map leaves the caller's map
        // as it is.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * The map given to web content, whose title is the one the wall shows.
     */
    public Map<String, Object> convertToMap(Realm realm) {
        Map<String, Object> map = convertToMap();
        // Overwrites the stored title, so a training communication carries its training's title.
        map.put("title", getDisplayedTitle(realm));
        return map;
    }

    public WallItemType communicationType() {
        return WallItemType.fromString(getType());
    }

    public ArticleLayoutType layoutType() {
        return ArticleLayoutType.fromString(getLayout());
    }

    public String getTrackingID() {
        return getUid();
    }

    /**
     * A training communication is headed by the title of its training when that training is
     * stored; any other communication by its own title.
     */
    public String getDisplayedTitle(Realm realm) {
        if (communicationType() == WallItemType.TRAINING) {
            // When no training is found, the communication's own title is used.
            Training training = EntitiesFactory.entityForUID("Training", ValuesUtils.stringFromObject(dataValue(this, TRAINING_ID_KEY)), realm);
            if (training != null) {
                return training.getTitle();
            }
        }
        return getTitle();
    }

    /**
     * Views are counted for articles only, which are opened in their own page.
     */
    public boolean isViewsEnabled() {
        return communicationType() == WallItemType.ARTICLE;
    }

    public String getOpponentAvatarImageDownloadUrl() {
        Object opponent = dataValue(this, OPPONENT_KEY);
        // A missing opponent, or one that is not a map, gives no url.
        if (!(opponent instanceof Map)) {
            return null;
        }
        // For a guid "abc" the path is "user/abc/avatar".
        return Learner.getAvatarRankingImageDownloadUrl("user/" + ValuesUtils.stringFromObject(((Map) opponent).get("guid")) + "/avatar");
    }

    //region Learner actions (the server has accepted them)
    public void like() {
        // Counts mirror what the server accepted; they are changed locally, with no request made
        // here.
        setLiked(true);
        setLikesCount(getLikesCount() + 1);
    }

    public void unlike() {
        setLiked(false);
        // Floored at 0, so unliking with a count of 0 leaves 0.
        setLikesCount(Math.max(0, getLikesCount() - 1));
    }

    public void share() {
        setShared(true);
        setSharesCount(getSharesCount() + 1);
    }

    /**
     * Counts the learner's first view only.
     */
    public void markAsViewed() {
        if (isViewed()) {
            return;
        }
        setViewed(true);
        setViewsCount(getViewsCount() + 1);
    }
    //endregion

    //region Images and texts of the data map
    private static Object dataValue(Communication communication, String key) {
        // Null or non-map data gives null for every key.
        if (!(communication.getData() instanceof Map)) {
            return null;
        }
        return ((Map) communication.getData()).get(key);
    }

    /**
     * Image communications show their thumbnail (sized by "thumbnailSize"); the others their image
     * (sized by "imageSize").
     */
    public static String getImageCoverForCommunication(Communication communication) {
        if (communication.communicationType() == WallItemType.IMAGE) {
            return getThumbnailCoverForCommunication(communication);
        }
        // Other types use the image, even when only a thumbnail is set.
        return ValuesUtils.stringFromObject(dataValue(communication, IMAGE_KEY));
    }

    /**
     * The thumbnail, or the image when there is none.
     */
    public static String getThumbnailCoverForCommunication(Communication communication) {
        String thumbnail = ValuesUtils.stringFromObject(dataValue(communication, THUMBNAIL_KEY));
        // An empty thumbnail counts as missing.
        if (thumbnail == null || thumbnail.isEmpty()) {
            return ValuesUtils.stringFromObject(dataValue(communication, IMAGE_KEY));
        }
        return thumbnail;
    }

    /**
     * The carousel shows the full image.
     */
    public static String getImageFeaturedForCommunication(Communication communication) {
        return ValuesUtils.stringFromObject(dataValue(communication, IMAGE_KEY));
    }

    public static String getDescriptionForCommunication(Communication communication) {
        return ValuesUtils.stringFromObject(dataValue(communication, DESCRIPTION_KEY));
    }
    //endregion

    //region Model management
    public static List<Communication> allCommunications(Realm realm) {
        // No sort: communications come in the order findAll returns them.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
    }

    /**
     * Live results, in server order, for the home carousel.
     */
    public static RealmResults<RealmCommunication> featuredCommunications(Realm realm) {
        // Live RealmResults follow changes to the stored communications and are bound to the
        // thread of the given Realm.
        return realm.where(REALM_CLASS).equalTo("featured", true).sort("position", Sort.ASCENDING).findAll();
    }

    /**
     * The wall, newest first, as copies that stay readable when the stored communications are
     * replaced.
     */
    public static List<Communication> nonFeaturedCommunicationsUnmanaged(Realm realm) {
        // Copied one by one, so later changes to the stored rows don't show in the list.
        return unmanagedCommunications(realm.where(REALM_CLASS).equalTo("featured", false).sort("date", Sort.DESCENDING).findAll());
    }

    public static List<Communication> bookmarkedCommunicationsUnmanaged(Realm realm) {
        return unmanagedCommunications(realm.where(REALM_CLASS).equalTo("favorite", true).sort("date", Sort.DESCENDING).findAll());
    }

    private static List<Communication> unmanagedCommunications(List<RealmCommunication> realmCommunications) {
        ArrayList<Communication> communications = new ArrayList<>();
        for (RealmCommunication realmCommunication : realmCommunications) {
            // The copies are detached: like(), share() and the other setters change only the copy,
            // not the stored communication.
            communications.add(new Communication(unmanagedCopy(realmCommunication)));
        }
        return communications;
    }

    private static RealmCommunication unmanagedCopy(RealmCommunication source) {
        // A RealmCommunication made with new is unmanaged. Each stored attribute is copied by
        // hand: one added to RealmCommunication must be added here too, or copies lack it.
        RealmCommunication copy = new RealmCommunication();
        copy.setUid(source.getUid());
        copy.setDate(source.getDate());
        copy.setType(source.getType());
        copy.setLayout(source.getLayout());
        copy.setTitle(source.getTitle());
        copy.setData(source.getData());
        copy.setPosition(source.getPosition());
        copy.setFeatured(source.isFeatured());
        copy.setAuthorAvatarImage(source.getAuthorAvatarImage());
        copy.setAuthorDisplayName(source.getAuthorDisplayName());
        copy.setShareUrl(source.getShareUrl());
        copy.setShareEnabled(source.isShareEnabled());
        copy.setShared(source.isShared());
        copy.setSharesCount(source.getSharesCount());
        copy.setLikeEnabled(source.isLikeEnabled());
        copy.setLiked(source.isLiked());
        copy.setLikesCount(source.getLikesCount());
        copy.setFavorite(source.isFavorite());
        copy.setViewed(source.isViewed());
        copy.setViewsCount(source.getViewsCount());
        copy.setCommentEnabled(source.isCommentEnabled());
        copy.setCommentsCount(source.getCommentsCount());
        copy.setSocialActivityId(source.getSocialActivityId());
        copy.setNotificationsEnabled(source.isNotificationsEnabled());
        return copy;
    }
    //endregion
}

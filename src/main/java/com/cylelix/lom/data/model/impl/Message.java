/*
 * Wraps stored messages: it applies server data, resolves image URLs and queries the message
 * table. didConfigureWithMap converts the timestamp in seconds and the type string to their stored
 * forms, then queues both images for preloading through the assets manager. The static queries
 * select messages by read flag, featured flag and type. They split on whether the type is quiz
 * duel or push and return wrapped entities through the entities factory.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.definition.AbstractMessage;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmMessage;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.MessageType;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message extends AbstractMessage {

    public Message(RealmMessage baseRealmMessage) {
        super(baseRealmMessage);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        return new HashMap<>(dictionary);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        // The server timestamp is in seconds, and multiplying by 1000L gives the milliseconds Date
        // expects; for example, 90 becomes 90000.
        setDate(new Date(ValuesUtils.longFromObject(dictionary.get("timestamp")) * 1000L));
        // The type string is stored as its integer value, which the queries below compare with
        // equality.
        setType(MessageType.fromString((String) dictionary.get("type")).getIntValue());
        LogUtils.d("AssetsManager", "Preloading for Message:");
        // Both image URLs are queued for preloading each time the message is configured.
        AssetsManager.Companion.sharedInstance().preloadImage(getAvatarImageDownloadUrl());
        AssetsManager.Companion.sharedInstance().preloadImage(getCoverImageDownloadUrl());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> dictionary) {
        // nothing
    }

    /**
     * Reverses the integer mapping stored by didConfigureWithMap.
     */
    public MessageType messageType() {
        return MessageType.fromInteger(getType());
    }

    //region Download Urls
    public String getAvatarImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(getAvatarImage());
    }

    public String getCoverImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(getCoverImage());
    }
    //endregion


    //region Model management
    public static List<Message> allMessages(Realm realm) {
        // Returns every stored message, unfiltered and unsorted; logout uses this to delete all
        // messages.
        RealmResults<RealmMessage> results = realm.where(REALM_CLASS).findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<Message> featuredMessages() {
        // Reads from the shared default realm instead of a passed one, returning featured messages
        // only, newest first.
        RealmResults<RealmMessage> results = RealmManager.sharedInstance()
                .getDefaultRealm()
                .where(REALM_CLASS)
                .equalTo("featured", true)
                .sort("date", Sort.DESCENDING)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static long unreadMessagesCount(Realm realm) {
        return realm.where(REALM_CLASS).equalTo("read", false).count();
    }

    /**
     * Counts unread messages of any type except quiz duel, while unreadQuizMessagesCount counts
     * the unread quiz duel ones.
     */
    public static long unreadNonQuizMessagesCount(Realm realm) {
        return realm.where(REALM_CLASS)
                .notEqualTo("type", MessageType.QUIZ_DUEL.getIntValue())
                .equalTo("read", false)
                .count();
    }

    public static long unreadQuizMessagesCount(Realm realm) {
        return realm.where(REALM_CLASS)
                .equalTo("type", MessageType.QUIZ_DUEL.getIntValue())
                .equalTo("read", false)
                .count();
    }

    public static List<Message> quizDuelMessages(Realm realm) {
        // Returns quiz duel messages of any read state, newest first.
        RealmResults<RealmMessage> results = realm
                .where(REALM_CLASS)
                .equalTo("type", MessageType.QUIZ_DUEL.getIntValue())
                .sort("date", Sort.DESCENDING)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<Message> unreadQuizDuelMessages(Realm realm) {
        // Unlike quizDuelMessages, this query is unsorted, so results follow Realm's order.
        RealmResults<RealmMessage> results = realm
                .where(REALM_CLASS)
                .equalTo("type", MessageType.QUIZ_DUEL.getIntValue())
                .equalTo("read", false)
                .findAll();

        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<Message> nonQuizMessages(Realm realm) {
        // Returns everything except quiz duels, read or unread, newest first.
        RealmResults<RealmMessage> results = realm
                .where(REALM_CLASS)
                .notEqualTo("type", MessageType.QUIZ_DUEL.getIntValue())
                .sort("date", Sort.DESCENDING)
                .findAll();

        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<Message> unreadPushMessages(Realm realm) {
        // Returns unread push messages only, unsorted.
        RealmResults<RealmMessage> results = realm
                .where(REALM_CLASS)
                .equalTo("type", MessageType.PUSH.getIntValue())
                .equalTo("read", false)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }
    //endregion
}

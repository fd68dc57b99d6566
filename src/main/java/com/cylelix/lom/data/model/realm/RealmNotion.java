/*
 * Holds one notion row in Realm: two card counters, a string uid, a string of server data, a
 * timestamp and a link to one RealmTraining, each read and written directly with no checks.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a notion of memo cards.
 */
public class RealmNotion extends RealmObject {
    private int cardsCount;
    /**
     * Stored apart from cardsCount; nothing here keeps checkedCards within it, and both read 0
     * until set.
     */
    private int checkedCards;
    private String uid;
    /**
     * Kept as one opaque string; this class neither parses nor checks it.
     */
    private String notionServerData;
    private RealmTraining training;
    private long timestamp;

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public int getCheckedCards() {
        return checkedCards;
    }

    public void setCheckedCards(int checkedCards) {
        this.checkedCards = checkedCards;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNotionServerData() {
        return notionServerData;
    }

    public void setNotionServerData(String notionServerData) {
        this.notionServerData = notionServerData;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

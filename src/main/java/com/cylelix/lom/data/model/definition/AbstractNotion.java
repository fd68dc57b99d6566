/*
 * Wraps a RealmNotion record as a RootObject entity that counts its cards and checked cards, keeps
 * the server data in archived form and points at one training.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmNotion;

import java.util.Map;

/**
 * Entity base for a notion of memo cards: the accessors of RealmNotion.
 */
public abstract class AbstractNotion extends RootObject {
    public static final Class<RealmNotion> REALM_CLASS = RealmNotion.class;
    public static final String ENTITY_NAME = "Notion";

    /**
     * Pairs id with the uid property; cardsCount, checkedCards, notionServerData and timestamp map
     * to themselves.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "cardsCount", "cardsCount",
            "checkedCards", "checkedCards",
            "id", "uid",
            "notionServerData", "notionServerData",
            "timestamp", "timestamp");

    public AbstractNotion(RealmNotion realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmNotion realmNotion() {
        return (RealmNotion) realmObject;
    }

    public int getCardsCount() {
        return realmNotion().getCardsCount();
    }

    public void setCardsCount(int cardsCount) {
        realmNotion().setCardsCount(cardsCount);
    }

    /**
     * Checked cards and the card count are separate ints, and nothing here keeps checkedCards
     * between 0 and cardsCount, so code that divides one by the other has to handle a zero count.
     */
    public int getCheckedCards() {
        return realmNotion().getCheckedCards();
    }

    public void setCheckedCards(int checkedCards) {
        realmNotion().setCheckedCards(checkedCards);
    }

    @Override
    public String getUid() {
        return realmNotion().getUid();
    }

    public void setUid(String uid) {
        realmNotion().setUid(uid);
    }

    /**
     * Unarchived from the stored form on each call; setNotionServerData archives before storing.
     */
    public ArchivableObject getNotionServerData() {
        return ObjectArchiver.unarchiveObject(realmNotion().getNotionServerData());
    }

    public void setNotionServerData(ArchivableObject notionServerData) {
        realmNotion().setNotionServerData(ObjectArchiver.archiveObject(notionServerData));
    }

    public long getTimestamp() {
        return realmNotion().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmNotion().setTimestamp(timestamp);
    }

    public Training getTraining() {
        return entityOf(realmNotion().getTraining());
    }

    /**
     * Passes null as the opposite-side name, whereas Product.setTraining passes products.
     */
    public void setTraining(Training training) {
        setRelationship("training", training, null);
    }
}

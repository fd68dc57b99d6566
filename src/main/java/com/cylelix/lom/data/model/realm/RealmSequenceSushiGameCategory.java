/*
 * Stores one category of a sushi game within a sequence, with a name, an image, a position and the
 * items filed under it. Each item points back to this category through its own category field, and
 * itemsCount is a stored number kept apart from the items list.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for a sushi game category.
 */
public class RealmSequenceSushiGameCategory extends RealmObject {
    private String uid;
    private String image;
    private String name;
    private int position;
    /**
     * A long while position is an int; setItems and changes to items leave it as it was, so
     * writers update both.
     */
    private long itemsCount;
    private RealmSequence sequence;
    private RealmList<RealmSequenceSushiGameCategoryItem> items = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(long itemsCount) {
        this.itemsCount = itemsCount;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmList<RealmSequenceSushiGameCategoryItem> getItems() {
        return items;
    }

    public void setItems(RealmList<RealmSequenceSushiGameCategoryItem> items) {
        this.items = items;
    }
}

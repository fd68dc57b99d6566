/*
 * Wraps a stored RealmSequenceSushiGameCategory and exposes its fields, its Sequence and its items
 * as entity objects. Scalar accessors read and write the stored object directly. The two links go
 * through RootObject's relationship helpers, with the inverse name passed each time. Deleting a
 * category first deletes every item it holds.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a sushi game category: the accessors of RealmSequenceSushiGameCategory.
 */
public abstract class AbstractSequenceSushiGameCategory extends RootObject {
    /**
     * Stored class behind this entity; the constructor accepts only this type, and
     * realmSequenceSushiGameCategory casts back to it.
     */
    public static final Class<RealmSequenceSushiGameCategory> REALM_CLASS = RealmSequenceSushiGameCategory.class;
    public static final String ENTITY_NAME = "SequenceSushiGameCategory";

    /**
     * Maps id to uid and keeps image, name, position and itemsCount as named; the sequence and
     * items links do not appear here.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "image", "image",
            "name", "name",
            "position", "position",
            "itemsCount", "itemsCount");

    public AbstractSequenceSushiGameCategory(RealmSequenceSushiGameCategory realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Every accessor goes through this cast of the inherited realmObject, which holds because the
     * constructor only took a RealmSequenceSushiGameCategory.
     */
    private RealmSequenceSushiGameCategory realmSequenceSushiGameCategory() {
        return (RealmSequenceSushiGameCategory) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceSushiGameCategory().getUid();
    }

    public void setUid(String uid) {
        realmSequenceSushiGameCategory().setUid(uid);
    }

    public String getImage() {
        return realmSequenceSushiGameCategory().getImage();
    }

    public void setImage(String image) {
        realmSequenceSushiGameCategory().setImage(image);
    }

    public String getName() {
        return realmSequenceSushiGameCategory().getName();
    }

    public void setName(String name) {
        realmSequenceSushiGameCategory().setName(name);
    }

    public int getPosition() {
        return realmSequenceSushiGameCategory().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceSushiGameCategory().setPosition(position);
    }

    public long getItemsCount() {
        return realmSequenceSushiGameCategory().getItemsCount();
    }

    public void setItemsCount(long itemsCount) {
        realmSequenceSushiGameCategory().setItemsCount(itemsCount);
    }

    public Sequence getSequence() {
        return entityOf(realmSequenceSushiGameCategory().getSequence());
    }

    /**
     * The third argument is the link's name on the other side: sushiGameCategories on the
     * sequence, just as items below pairs with category, and SequenceSushiGameCategoryItem's
     * setCategory passes items back.
     */
    public void setSequence(Sequence sequence) {
        setRelationship("sequence", sequence, "sushiGameCategories");
    }

    public ImmutableList<SequenceSushiGameCategoryItem> getItems() {
        return entitiesOf(realmSequenceSushiGameCategory().getItems());
    }

    /**
     * Replaces the whole item list in one call, while addItemsObject and removeItemsObject change
     * one item each; all three pass category as the inverse name.
     */
    public void setItems(List<? extends SequenceSushiGameCategoryItem> items) {
        setRelationships("items", items, "category");
    }

    public void addItemsObject(SequenceSushiGameCategoryItem value) {
        addRelationship("items", value, "category");
    }

    public void removeItemsObject(SequenceSushiGameCategoryItem value) {
        removeRelationship("items", value, "category");
    }

    /**
     * Deletes the category with its items.
     */
    @Override
    public void delete() {
        // Items are read and deleted while this category still exists, because getItems reaches
        // them through its stored object; only then is the category deleted. With no items the
        // loop does nothing.
        for (SequenceSushiGameCategoryItem sequenceSushiGameCategoryItem : getItems()) {
            sequenceSushiGameCategoryItem.delete();
        }
        super.delete();
    }
}

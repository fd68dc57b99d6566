/*
 * Wraps a stored RealmSequenceSushiGameCategoryItem: uid and type pass straight through, the value
 * is kept in archived form, and the category link is set through RootObject's relationship helper.
 * That helper gets items as the inverse name, matching AbstractSequenceSushiGameCategory's own
 * items relationship.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem;

import java.util.Map;

/**
 * Entity base for a sushi game category item: the accessors of RealmSequenceSushiGameCategoryItem.
 */
public abstract class AbstractSequenceSushiGameCategoryItem extends RootObject {
    public static final Class<RealmSequenceSushiGameCategoryItem> REALM_CLASS = RealmSequenceSushiGameCategoryItem.class;
    public static final String ENTITY_NAME = "SequenceSushiGameCategoryItem";

    /**
     * Maps id to uid; type and value keep their names, and the category link is not listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "type", "type",
            "value", "value");

    public AbstractSequenceSushiGameCategoryItem(RealmSequenceSushiGameCategoryItem realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceSushiGameCategoryItem realmSequenceSushiGameCategoryItem() {
        return (RealmSequenceSushiGameCategoryItem) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceSushiGameCategoryItem().getUid();
    }

    public void setUid(String uid) {
        realmSequenceSushiGameCategoryItem().setUid(uid);
    }

    public String getType() {
        return realmSequenceSushiGameCategoryItem().getType();
    }

    public void setType(String type) {
        realmSequenceSushiGameCategoryItem().setType(type);
    }

    /**
     * Unarchives the stored value on each call, and setValue archives on each call, so a value set
     * here is stored in ObjectArchiver's archived form.
     */
    public ArchivableObject getValue() {
        return ObjectArchiver.unarchiveObject(realmSequenceSushiGameCategoryItem().getValue());
    }

    public void setValue(ArchivableObject value) {
        realmSequenceSushiGameCategoryItem().setValue(ObjectArchiver.archiveObject(value));
    }

    public SequenceSushiGameCategory getCategory() {
        return entityOf(realmSequenceSushiGameCategoryItem().getCategory());
    }

    /**
     * Passing items as the inverse pairs this with the category's addItemsObject and
     * removeItemsObject, which pass category back.
     */
    public void setCategory(SequenceSushiGameCategory category) {
        setRelationship("category", category, "items");
    }
}

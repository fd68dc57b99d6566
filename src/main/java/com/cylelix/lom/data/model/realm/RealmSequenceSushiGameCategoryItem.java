/*
 * Stores one item of a sushi game category as a type string and a value string, with a link to its
 * category.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a sushi game category item.
 */
public class RealmSequenceSushiGameCategoryItem extends RealmObject {
    private String uid;
    /**
     * type and value are free Strings; nothing here limits type to a set of values or checks that
     * value fits it.
     */
    private String type;
    private String value;
    private RealmSequenceSushiGameCategory category;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RealmSequenceSushiGameCategory getCategory() {
        return category;
    }

    public void setCategory(RealmSequenceSushiGameCategory category) {
        this.category = category;
    }
}

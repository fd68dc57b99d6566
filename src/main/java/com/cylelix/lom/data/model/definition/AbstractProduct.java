/*
 * Wraps a RealmProduct record as a RootObject entity for one purchasable item tied to a training.
 * The identifier, sku, plain name and description, timestamp and purchased flag are stored as
 * given. The localized name, localized description and params go through ObjectArchiver on each
 * read and write. The training link is set by name, with products as the opposite side.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmProduct;

import java.util.Map;

/**
 * Entity base for a purchasable product of a training: the accessors of RealmProduct.
 */
public abstract class AbstractProduct extends RootObject {
    public static final Class<RealmProduct> REALM_CLASS = RealmProduct.class;
    public static final String ENTITY_NAME = "Product";

    /**
     * Pairs id with the uid property; the localized fields and params are listed, but the plain
     * name, productDescription and purchased have no entry.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "timestamp", "timestamp",
            "sku", "sku",
            "localizedName", "localizedName",
            "localizedProductDescription", "localizedProductDescription",
            "params", "params");

    public AbstractProduct(RealmProduct realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmProduct realmProduct() {
        return (RealmProduct) realmObject;
    }

    @Override
    public String getUid() {
        return realmProduct().getUid();
    }

    public void setUid(String uid) {
        realmProduct().setUid(uid);
    }

    /**
     * The localized name is archived and kept apart from the plain String name below; setting one
     * does not update the other.
     */
    public ArchivableObject getLocalizedName() {
        return ObjectArchiver.unarchiveObject(realmProduct().getLocalizedName());
    }

    public void setLocalizedName(ArchivableObject localizedName) {
        realmProduct().setLocalizedName(ObjectArchiver.archiveObject(localizedName));
    }

    public ArchivableObject getLocalizedProductDescription() {
        return ObjectArchiver.unarchiveObject(realmProduct().getLocalizedProductDescription());
    }

    public void setLocalizedProductDescription(ArchivableObject localizedProductDescription) {
        realmProduct().setLocalizedProductDescription(ObjectArchiver.archiveObject(localizedProductDescription));
    }

    public String getName() {
        return realmProduct().getName();
    }

    public void setName(String name) {
        realmProduct().setName(name);
    }

    /**
     * The sku is a free string stored unchanged.
     */
    public String getSku() {
        return realmProduct().getSku();
    }

    public void setSku(String sku) {
        realmProduct().setSku(sku);
    }

    public String getProductDescription() {
        return realmProduct().getProductDescription();
    }

    public void setProductDescription(String productDescription) {
        realmProduct().setProductDescription(productDescription);
    }

    public long getTimestamp() {
        return realmProduct().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmProduct().setTimestamp(timestamp);
    }

    /**
     * Purchased is a stored flag; nothing in this class derives it from purchase requests.
     */
    public boolean isPurchased() {
        return realmProduct().isPurchased();
    }

    public void setPurchased(boolean purchased) {
        realmProduct().setPurchased(purchased);
    }

    /**
     * Params are unarchived on each call; setParams archives before storing.
     */
    public ArchivableObject getParams() {
        return ObjectArchiver.unarchiveObject(realmProduct().getParams());
    }

    public void setParams(ArchivableObject params) {
        realmProduct().setParams(ObjectArchiver.archiveObject(params));
    }

    public Training getTraining() {
        return entityOf(realmProduct().getTraining());
    }

    /**
     * Passes products as the opposite-side name; that string has to match the relationship name on
     * the training side.
     */
    public void setTraining(Training training) {
        setRelationship("training", training, "products");
    }
}

/*
 * Holds one purchasable product row in Realm: uid and sku identifiers, a plain and a localized
 * name and description, a purchased flag, a params string, a timestamp and a link to its
 * RealmTraining. Each accessor reads or writes one field with no validation or derivation, and on
 * a managed object the setters must run inside a write transaction.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a purchasable product of a training.
 */
public class RealmProduct extends RealmObject {
    private String uid;
    /**
     * The localized pair and the plain pair (name, productDescription) are separate columns; no
     * getter falls back from one to the other, so a null localizedName stays null even when name
     * is set.
     */
    private String localizedName;
    private String localizedProductDescription;
    private String name;
    private String sku;
    private String productDescription;
    private long timestamp;
    /**
     * False on a new object; only setPurchased changes it.
     */
    private boolean purchased;
    private String params;
    private RealmTraining training;

    public String getUid() {
        return uid;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getLocalizedProductDescription() {
        return localizedProductDescription;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getParams() {
        return params;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setLocalizedProductDescription(String localizedProductDescription) {
        this.localizedProductDescription = localizedProductDescription;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}

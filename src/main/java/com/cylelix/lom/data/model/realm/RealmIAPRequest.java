/*
 * Persisted row for one in-app purchase request. It records when the request was made, a reference
 * and uid, the learner and training it is for, the products, amount and currency, and an uploading
 * flag. Accessors read or write one field each.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for an in-app purchase waiting to be sent to the server.
 */
public class RealmIAPRequest extends RealmObject {
    /**
     * A plain long rather than a Date, unlike the date fields of the other models here; its unit
     * is set by the code that writes it.
     */
    private long date;
    private String reference;
    private String uid;
    private String learnerId;
    private String trainingId;
    /**
     * Defaults to false, so a newly stored request reads as not uploading until set.
     */
    private boolean uploading;
    private String products;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding; for example, 0.1 + 0.2
     * is not exactly 0.3.
     */
    private double amount;
    private String currencyCode;

    public long getDate() {
        return date;
    }

    public String getReference() {
        return reference;
    }

    public String getUid() {
        return uid;
    }

    public String getLearnerId() {
        return learnerId;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public boolean isUploading() {
        return uploading;
    }

    public String getProducts() {
        return products;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLearnerId(String learnerId) {
        this.learnerId = learnerId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}

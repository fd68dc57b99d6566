/*
 * Wraps a RealmIAPRequest record as a RootObject entity holding one in-app purchase request: who
 * bought it, for which training, which products, and the amount and currency. Every accessor
 * forwards to the record, and products alone are stored in archived form through ObjectArchiver.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmIAPRequest;

import java.util.Map;

/**
 * Entity base for an in-app purchase waiting for upload: the accessors of RealmIAPRequest.
 */
public abstract class AbstractIAPRequest extends RootObject {
    public static final Class<RealmIAPRequest> REALM_CLASS = RealmIAPRequest.class;
    public static final String ENTITY_NAME = "IAPRequest";

    /**
     * Pairs id with the uid property; date, reference, learnerId, trainingId, products, amount and
     * currencyCode map to themselves. The uploading flag has no entry, so it stays outside
     * anything driven by this map.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "date", "date",
            "reference", "reference",
            "learnerId", "learnerId",
            "trainingId", "trainingId",
            "products", "products",
            "amount", "amount",
            "currencyCode", "currencyCode");

    public AbstractIAPRequest(RealmIAPRequest realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmIAPRequest realmIAPRequest() {
        return (RealmIAPRequest) realmObject;
    }

    /**
     * Unlike the Date used by Communication and Message, the date here is a raw long stored as
     * given.
     */
    public long getDate() {
        return realmIAPRequest().getDate();
    }

    public void setDate(long date) {
        realmIAPRequest().setDate(date);
    }

    public String getReference() {
        return realmIAPRequest().getReference();
    }

    public void setReference(String reference) {
        realmIAPRequest().setReference(reference);
    }

    @Override
    public String getUid() {
        return realmIAPRequest().getUid();
    }

    public void setUid(String uid) {
        realmIAPRequest().setUid(uid);
    }

    public String getLearnerId() {
        return realmIAPRequest().getLearnerId();
    }

    public void setLearnerId(String learnerId) {
        realmIAPRequest().setLearnerId(learnerId);
    }

    public String getTrainingId() {
        return realmIAPRequest().getTrainingId();
    }

    public void setTrainingId(String trainingId) {
        realmIAPRequest().setTrainingId(trainingId);
    }

    /**
     * The uploading flag is only read and written here; nothing in this class sets or clears it by
     * itself.
     */
    public boolean isUploading() {
        return realmIAPRequest().isUploading();
    }

    public void setUploading(boolean uploading) {
        realmIAPRequest().setUploading(uploading);
    }

    /**
     * Unarchived from the stored form on every call; setProducts archives before storing.
     */
    public ArchivableObject getProducts() {
        return ObjectArchiver.unarchiveObject(realmIAPRequest().getProducts());
    }

    public void setProducts(ArchivableObject products) {
        realmIAPRequest().setProducts(ObjectArchiver.archiveObject(products));
    }

    /**
     * Amount is a double and currencyCode a free string, and neither is checked against the other
     * here.
     */
    public double getAmount() {
        return realmIAPRequest().getAmount();
    }

    public void setAmount(double amount) {
        realmIAPRequest().setAmount(amount);
    }

    public String getCurrencyCode() {
        return realmIAPRequest().getCurrencyCode();
    }

    public void setCurrencyCode(String currencyCode) {
        realmIAPRequest().setCurrencyCode(currencyCode);
    }
}

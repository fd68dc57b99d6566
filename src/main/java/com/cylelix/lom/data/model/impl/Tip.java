package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractTip;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTip;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tip about a sequence, sent as a local notification at its fire date.
 */
public class Tip extends AbstractTip {

    public Tip(RealmTip realmObject) {
        super(realmObject);
    }

    // region AbstractTip
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so the caller's map is never changed by later steps.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    public void incrementPresentedCount() {
        // Read, then write: two increments based on the same read count only once. On a managed
        // object this must run inside a write transaction.
        setPresentedCount(getPresentedCount() + 1);
    }

    /**
     * The tips scheduled as notifications: those with a fire date.
     */
    public static List<Tip> firedTips(Realm realm) {
        // Tips without a fire date are left out. The result has no set order.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).isNotNull("fireDate").findAll());
    }
}

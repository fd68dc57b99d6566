/*
 * Open-URL sequence with a single card that counts as completed once it is viewed.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceOpenURL;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.Map;

public class SequenceOpenURL extends AbstractSequenceOpenURL {

    public SequenceOpenURL(RealmSequence sequence) {
        super(sequence);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object>map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
    }

    @Override
    public void finalizeConfiguration(Realm realm) {
        super.finalizeConfiguration(realm);
        setCardsCount(1);
    }

    /**
     * The early return makes repeated calls count the view only once. Otherwise the viewed count
     * is incremented inside a transaction on the default realm.
     */
    public void setAsCompleted() {
        if(isCompleted()) return;

        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        incrementViewedCardsCount();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> objectMap) {

    }
}

package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractIAPRequest;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmIAPRequest;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A purchase made in the store, kept until the server has received it. Learner, training and
 * products are stored by id, not as links.
 */
public class IAPRequest extends AbstractIAPRequest {

    public IAPRequest(RealmIAPRequest realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is left unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * The purchase as the server receives it: its attributes under their keys.
     */
    public Map<String, Object> serverUploadData() {
        // Holds whatever convertToMap() gives; didConvertObjectToMap() adds no keys here.
        return convertToMap();
    }

    //region Model management
    public static List<IAPRequest> allIAPRequests() {
        return EntitiesFactory.entitiesForRealmObjects(RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).findAll());
    }

    /**
     * Only requests with "uploading" false, so a request already being sent is not picked a second
     * time.
     */
    public static List<IAPRequest> nonUploadingRequests() {
        return EntitiesFactory.entitiesForRealmObjects(RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).equalTo("uploading", false).findAll());
    }
    //endregion
}

/*
 * Wraps a stored publisher. Configuration copies the logo's image reference out of the server
 * data, getCoverImageDownloadUrl turns that reference into a download URL, and
 * trainingsFromPublisher lists the publisher's trainings.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.definition.AbstractPublisher;
import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Map;

public class Publisher extends AbstractPublisher {
    public Publisher(RealmPublisher baseRealmPublisher) {
        super(baseRealmPublisher);
    }


    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        return new HashMap<>(dictionary);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        // A missing "logo" object clears the stored image; otherwise the logo's "image" entry is
        // stored.
        Map<String, String> logo = (Map<String, String>) dictionary.get("logo");
        if (logo == null) setImage(null);
        else setImage(ValuesUtils.stringFromObject(logo.get("image")));
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> dictionary) {

    }

    public String getCoverImageDownloadUrl() {
        return ServerURLBuilder.getImageDownloadUrl(getImage());
    }

    /**
     * Returns raw Realm results of trainings whose publisher uid matches this one, sorted by title
     * ascending.
     */
    public RealmResults trainingsFromPublisher(Realm realm) {
        return realm.where(Training.REALM_CLASS).equalTo("publisher.uid", getUid()).
                sort("title", Sort.ASCENDING).findAll();
    }
}

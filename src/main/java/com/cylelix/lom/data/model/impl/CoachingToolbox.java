/*
 * Toolbox kind of coaching backed by the same RealmCoaching record type; its configuration hooks
 * defer to the superclass and its viewed-card increment does nothing. Static lookups on the
 * default realm return all toolboxes by position, or one toolbox found by coaching uid and
 * training uid.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCoachingToolbox;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Map;

public class CoachingToolbox extends AbstractCoachingToolbox
{
    public CoachingToolbox(RealmCoaching realmObject)
    {
        super(realmObject);
    }

    //region Overrides
    @Override
    public void didConvertObjectToMap(Map<String, Object> map)
    {
        // no op
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        super.didConfigureWithMap(map, realm);
    }

    /**
     * Does nothing, so calls to it leave every viewed-card count unchanged for toolboxes.
     */
    public void incrementViewedCardsCount()
    {
        // no op
    }
    //endregion

    //region Public Methods
    public static List<CoachingToolbox> allCoachingToolboxes()
    {
        // Returns all records of this class ordered by position, with no visibility filter, unlike
        // visiblesCoachingsRequest.
        RealmResults results = RealmManager.sharedInstance().getDefaultRealm()
                .where(REALM_CLASS)
                .sort("position", Sort.ASCENDING)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static CoachingToolbox coachingToolboxForTraining(String uid, String trainingId)
    {
        Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();
        // The query runs on RealmCoaching in general, so the cast below expects the factory to
        // return a CoachingToolbox for the matched record; a record of another coaching kind
        // throws a ClassCastException.
        RealmCoaching result = defaultRealm.where(RealmCoaching.class)
                .equalTo("uid", uid)
                .equalTo("training.uid", trainingId)
                .findFirst();
        if (result == null)
            return null;
        return (CoachingToolbox) EntitiesFactory.entityForRealmObject(result);
    }

    //endregion


}

package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractSession;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSession;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of one session of an activity, kept until it is uploaded. A session is pending while it
 * can be uploaded and no upload of it is running; a session without learner id is anonymous.
 */
public class Session extends AbstractSession {

    public Session(RealmSession realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so changes made to the map later in configuration never reach the
        // caller's map.
        return new HashMap<>(map);
    }

    /**
     * Sessions need no extra step after configuration.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    @Override
    public String getUid() {
        // Sessions are never looked up by uid.
        return null;
    }

    /**
     * Sets one key of the data map, keeping the other keys.
     */
    @SuppressWarnings("unchecked")
    public void updateDataSubKey(String key, Object value) {
        // A fresh map each time: when the current data is null or not a Map, its old content is
        // dropped and only the new key is kept.
        Map<String, Object> data = new HashMap<>();
        if (getData() instanceof Map) {
            data.putAll((Map<String, Object>) getData());
        }
        data.put(key, value);
        // A new ArchivableMap is stored instead of the existing value being changed in place, so
        // setData always receives a new object.
        setData(new ArchivableMap<>(data));
    }

    /**
     * The session as the server receives it: its attributes under their keys, data included.
     */
    public Map<String, Object> serverUploadData() {
        return convertToMap();
    }

    //region Model management
    public static List<Session> allSessions(Realm realm) {
        // Reads the realm passed in, unlike the other queries here, which use the default realm.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(REALM_CLASS).findAll());
    }

    /**
     * Oldest first, so uploads in batches send the oldest sessions first.
     */
    public static List<Session> pendingSessions() {
        return EntitiesFactory.entitiesForRealmObjects(pendingSessionsQuery().sort("created", Sort.ASCENDING).findAll());
    }

    public static List<Session> pendingSessionsForLearner(String learnerId) {
        return EntitiesFactory.entitiesForRealmObjects(pendingSessionsQuery().equalTo("learnerId", learnerId).sort("created", Sort.ASCENDING).findAll());
    }

    public static List<Session> nonAnonymousPendingSessions() {
        // No sort order here, unlike the other pending queries. Both a null and an empty learner
        // id count as anonymous.
        return EntitiesFactory.entitiesForRealmObjects(pendingSessionsQuery().isNotNull("learnerId").notEqualTo("learnerId", "").findAll());
    }

    /**
     * Sessions recorded while no learner id was known, pending or not.
     */
    public static List<Session> anonymousSessions() {
        // The group keeps the null check and the empty check as one alternative, the same two
        // cases excluded by nonAnonymousPendingSessions.
        return EntitiesFactory.entitiesForRealmObjects(RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS)
                .beginGroup().isNull("learnerId").or().equalTo("learnerId", "").endGroup().findAll());
    }

    private static RealmQuery<RealmSession> pendingSessionsQuery() {
        // Pending means canBeUploaded is true and uploading is false.
        return RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS).equalTo("canBeUploaded", true).equalTo("uploading", false);
    }
    //endregion
}

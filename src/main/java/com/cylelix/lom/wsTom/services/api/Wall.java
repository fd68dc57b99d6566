/*
 * Fetches pages of wall communications for the current learner and stores them in Realm. It does
 * so asynchronously inside a RealmRxHelper transaction, or synchronously with a blocking Retrofit
 * call and a transaction of its own. It can also refresh one communication, and it sends like,
 * unlike, share, bookmark and unbookmark requests whose body carries the communication id and the
 * learner id. Loading page 0 first deletes every non-featured communication, so the wall is
 * rebuilt from page 0 while featured items are kept. injectData inserts or updates by id, drops
 * items of unknown type and returns the paging info in a WallData.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.WallItemType;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.WallWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Wall {

    private static final String TAG = Wall.class.getSimpleName();

    private static WallWS service;

    private Wall() {
    }

    /**
     * The read-date flag is the opposite of the bookmarks flag, so only plain wall requests pass
     * true.
     */
    public static Observable<JSONObject> getCommunications(final int page, final int pageSize, final boolean withBookmars) {
        return getCommunications(page, pageSize, withBookmars, !withBookmars);
    }

    public static Observable<JSONObject> getCommunications(final int page, final int pageSize, final boolean withBookmars, final boolean changeReadDateLearner) {
        // The bookmarks argument is an empty string when requested and null otherwise.
        return getService().getCommunications(Learner.currentLearner().getUid(), page, pageSize, withBookmars ? "" : null, changeReadDateLearner)
                .compose(RealmRxHelper.<JSONObject>consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject response) {
                        if (page == 0) {
                            // On charge la page 0 : on va supprimer tous les posts (non en vedette), et les recharger
                            realm
                                    .where(Communication.REALM_CLASS)
                                    .equalTo("featured", false).findAll().deleteAllFromRealm();
                        }
                        // Here the whole callback object is treated as the payload, while the
                        // synchronous path first unwraps it from its "response" key.
                        injectData(JSONUtils.jsonObjectToMap(response), realm);
                    }
                }));
    }

    /**
     * Blocks the calling thread and writes into the caller's Realm, which must not already be in a
     * transaction because beginTransaction is called here. It returns null when any exception is
     * caught and logged, and also when the page has no items.
     */
    public static WallData retrieveAndInsertCommunicationsSynchronous(int page, int pageSize, boolean withBookmars, boolean changeReadDateLearner, Realm realm) {
        Call<JSONObject> call = getService().getCommunicationsSynchronous(Learner.currentLearner().getUid(), page, pageSize, withBookmars ? "" : null, changeReadDateLearner);

        try {
            Response<JSONObject> response = call.execute();
            JSONObject jsonObject = response.body();

            // The delete of page 0 and the insert run in one transaction.
            realm.beginTransaction();
            if (page == 0) {
                // On charge la page 0 : on va supprimer tous les posts (non en vedette), et les recharger
                realm
                        .where(Communication.REALM_CLASS)
                        .equalTo("featured", false).findAll().deleteAllFromRealm();
            }

            Map<String, Object> result = JSONUtils.jsonObjectToMap(jsonObject);
            // The page data sits under the "response" key of the body.
            Map<String, Object> data = (Map<String, Object>) result.get("response");

            WallData wallData = injectData(data, realm);
            realm.commitTransaction();

            return wallData;
        } catch (Exception e) {
            // The exception can come from the network call before any transaction has begun, so
            // the transaction is cancelled only when one is open.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            LogUtils.e(TAG, "Error while retrieve communication synchronously: " + e.getMessage());
        }

        return null;
    }

    public static Observable<JSONObject> refreshCommunication(final String communicationID) {
        return getService().refreshCommunication(communicationID)
                .compose(RealmRxHelper.<JSONObject>consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject response) {
                        // Updates the stored communication, or creates one when it is absent, and
                        // configureWithMap fills it from the response.
                        Communication communication = (Communication) EntitiesFactory.entityForUID("Communication", communicationID, realm);
                        if (communication == null) {
                            communication = (Communication) EntitiesFactory.insertNewEntity("Communication", realm);
                        }
                        communication.configureWithMap(JSONUtils.jsonObjectToMap(response), realm);
                    }
                }));
    }

    /**
     * The like, unlike, share, bookmark and unbookmark calls only send the request; nothing is
     * written to Realm.
     */
    public static Observable<JSONObject> like(String communicationId) {
        return getService().like(buildCommunicationBody(communicationId));
    }

    public static Observable<JSONObject> unlike(String communicationId) {
        return getService().unlike(buildCommunicationBody(communicationId));
    }

    public static Observable<JSONObject> share(String communicationId) {
        return getService().share(buildCommunicationBody(communicationId));
    }

    public static Observable<JSONObject> bookmark(String communicationId) {
        return getService().bookmark(buildCommunicationBody(communicationId));
    }

    public static Observable<JSONObject> unbookmark(String communicationId) {
        return getService().unbookmark(buildCommunicationBody(communicationId));
    }

    private static JSONObject buildCommunicationBody(final String communicationId) {
        Map map = new HashMap<>();
        map.put("communicationId", communicationId);
        map.put("learnerId", Learner.currentLearner().getUid());
        return JSONUtils.javaMapToJSONObject(map);
    }

    /**
     * Returns null when "list" is absent or empty. Otherwise every listed item is inserted or
     * updated by id, in the caller's transaction.
     */
    private static WallData injectData(Map<String, Object> response, Realm realm) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) response.get("list");

        if (list == null || list.isEmpty()) {
            return null;
        }

        Map<String, Map<String, Object>> jsonCommunications = CollectionUtils.listToMapUsingKey("id", list);

        List<String> communicationIds = CollectionUtils.extractValuesFromMapList("id", list);

        List<Communication> communications = EntitiesFactory.entitiesForUIDs("Communication", communicationIds, realm);
        Map<String, Communication> communicationMap = new HashMap<>();
        for (Communication communication : communications) {
            communicationMap.put(communication.getUid(), communication);
        }

        for (String uid : jsonCommunications.keySet()) {
            Communication communication = communicationMap.get(uid);
            if (communication == null) {
                communication = (Communication) EntitiesFactory.insertNewEntity("Communication", realm);
            }

            // The item is configured before its type is checked, because the type is read from the
            // configured entity.
            communication.configureWithMap(jsonCommunications.get(uid), realm);

            // Si le type de communication n'est pas géré, on ne stocke pas la communication
            if (communication.communicationType() == WallItemType.UNKNOWN) {
                communication.delete();
            }
        }

        WallData wallData = new WallData();

        // The page-count key is read as lowercase "pagecount", unlike the other camel-case keys.
        wallData.page = ValuesUtils.integerFromObject(response.get("page"));
        wallData.count = ValuesUtils.integerFromObject(response.get("count"));
        wallData.pageSize = ValuesUtils.integerFromObject(response.get("pageSize"));
        wallData.pageCount = ValuesUtils.integerFromObject(response.get("pagecount"));
        // The ids come from the list as it was received, so they include items that were just
        // deleted for having an unknown type.
        wallData.uids = communicationIds;

        return wallData;
    }

    private static WallWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(WallWS.class);
        }
        return service;
    }

    /**
     * Paging info and received ids returned to the synchronous caller.
     */
    public static class WallData {
        public int page;
        public int count;
        public int pageCount;
        public int pageSize;

        public List<String> uids;
    }
}

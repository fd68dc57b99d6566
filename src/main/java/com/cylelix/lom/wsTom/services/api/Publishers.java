/*
 * Downloads the publisher list and mirrors it into Realm, and also forwards contact messages to a
 * publisher. The refresh response is handled in a Realm transaction. Its timestamp and payload are
 * extracted with WSUtils, the payload is turned into a map, and injectData creates, updates or
 * deletes Publisher entities by id.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.PublishersWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;
import com.cylelix.lom.wsTom.tools.WSUtils;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Publishers {

    private static final String TAG = Publishers.class.getSimpleName();

    private static PublishersWS service;

    private Publishers() {
    }

    public static Observable<JSONObject> getPublishers() {
        return getService().refreshAllPublishers().compose(RealmRxHelper.consumeToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
            @Override
            public void execute(Realm realm, JSONObject response) {
                long timestamp = WSUtils.timestamp(response);
                injectData(JSONUtils.jsonObjectToMap(WSUtils.response(response)), timestamp, realm);
            }
        }));
    }

    public static Observable<JSONObject> contactPublisher(JSONObject body) {
        return getService().contactPublisher(body);
    }

    private static void injectData(Map<String, Object> dataMap, long timestamp, Realm realm) {
        List<Map<String, Object>> publishersDescription = (List<Map<String, Object>>) dataMap.get("publishers");

        // An absent or empty publishers list leaves the stored publishers untouched. Outside that
        // case, only entries flagged as deleted remove anything.
        if (CollectionUtils.isEmpty(publishersDescription)) {
            return;
        }

        // Descriptions are keyed by their "id", and that same value is the uid looked up in Realm
        // below.
        Map<String, Object> publishersDescriptionMap = CollectionUtils.listToMapUsingKey("id", publishersDescription);
        for (String currentKey : publishersDescriptionMap.keySet()) {
            Map<String, Object> currentDescription = (Map<String, Object>) publishersDescriptionMap.get(currentKey);

            boolean currentDeletedState = ValuesUtils.booleanFromObject(currentDescription.get("deleted"));
            Publisher currentPublisher = (Publisher) EntitiesFactory.entityForUID("Publisher", currentKey, realm);

            // A deleted flag removes the stored publisher if there is one. If there is none, the
            // entry is simply skipped, so no entity is created for it.
            if (currentDeletedState) {
                if (currentPublisher != null) {
                    currentPublisher.delete();
                }
                continue;
            }

            // Unknown ids get a new entity, which configureWithMap then fills. Existing publishers
            // are therefore updated in place rather than recreated.
            if (currentPublisher == null) {
                currentPublisher = (Publisher) EntitiesFactory.insertNewEntity("Publisher", realm);
            }

            currentPublisher.configureWithMap((Map<String, Object>) publishersDescriptionMap.get(currentKey), realm);
        }
    }

    private static PublishersWS getService() {
        // Created lazily and cached for later calls.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(PublishersWS.class);
        }
        return service;
    }
}

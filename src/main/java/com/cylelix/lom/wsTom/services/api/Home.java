package com.cylelix.lom.wsTom.services.api;

import android.util.Log;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.HomeSection;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.WallItemType;
import com.cylelix.lom.events.HomeUpdatedEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.HomeWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fetches the home dashboard and merges its sections and featured communications into Realm,
 * reusing existing objects instead of recreating them.
 */
public class Home {

    private static final String TAG = Home.class.getSimpleName();

    private static HomeWS service;

    private Home() {
    }

    public static Observable<JSONObject> refresh(final boolean insertFeaturedCommunications, final boolean insertSections) {
        // The learner id is sent only when login is required; otherwise null is passed and the
        // dashboard is not tied to a learner.
        String learnerId = LoginManager.sharedInstance().loginRequired() ? Learner.currentLearner().getUid() : null;
        return getService().refresh(learnerId).compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
            @Override
            public void execute(Realm realm, JSONObject response) {
                try {
                    // Each part is merged only when its flag is set, so a caller can refresh
                    // sections without touching communications.
                    if (insertSections) {
                        List sections = JSONUtils.jsonArrayToList((JSONArray) response.get("sections"));
                        injectSections(sections, realm);
                    }
                    if (insertFeaturedCommunications) {
                        List featuredMessages = JSONUtils.jsonArrayToList((JSONArray) response.get("featuredCommunications"));
                        injectFeaturedMessages(featuredMessages, realm);
                    }
                    // The update event is posted only when both merges succeed; a cast or JSON
                    // error skips it and is only logged.
                    EventBus.getDefault().post(new HomeUpdatedEvent());
                } catch (ClassCastException | JSONException e) {
                    Log.d("Home ws", "error on inserting " + e);
                }
            }
        }));
    }

    /**
     * Blocking variant for background threads; it always merges both sections and communications
     * within its own transaction.
     */
    public static void refreshSynchronous(final Realm backgroundRealm) {
        final String learnerId = LoginManager.sharedInstance().loginRequired() ? Learner.currentLearner().getUid() : null;
        Call<JSONObject> call = getService().refreshSynchronous(learnerId);

        try {
            JSONObject dashboard = call.execute().body();
            // getJSONObject throws on a missing key, so that case reaches the catch below, where
            // the open transaction is cancelled.
            JSONObject response = dashboard.getJSONObject("response");
            if (response != null) {
                backgroundRealm.beginTransaction();
                List sections = JSONUtils.jsonArrayToList(((JSONArray) response.get("sections")));
                injectSections(sections, backgroundRealm);
                List featuredMessages = JSONUtils.jsonArrayToList(((JSONArray) response.get("featuredCommunications")));
                injectFeaturedMessages(featuredMessages, backgroundRealm);
                backgroundRealm.commitTransaction();
            }
        } catch (final Exception e) {
            // Any failure, including a null body, rolls back a transaction started here so the
            // realm is not left inside a transaction.
            if (backgroundRealm.isInTransaction()) {
                backgroundRealm.cancelTransaction();
            }
            LogUtils.e(TAG, "Error while retrieving home sections synchronously: " + e.getMessage());
        }
    }

    /**
     * Server order becomes position, for example the third description gets position 2; existing
     * sections that are not listed are deleted.
     */
    private static void injectSections(List sectionsDescriptions, Realm realm) {
        List<HomeSection> existingSections = HomeSection.allHomeSections(realm);

        // Map of existing HomeSections. Will be used to check deleted sections in the new description, and to
        // reuse existing sections objects in order to avoid unnecessary deletions / insertions
        Map<String, HomeSection> existingSectionsMap = new HashMap<>();
        for (HomeSection section : existingSections) {
            existingSectionsMap.put(section.getUid(), section);
        }

        int newPosition = 0;
        // iterate on section descriptions received from the server
        for (Object sectionDescription : sectionsDescriptions) {

            // the current description of each HomeSection is a map
            Map sectionDescriptionMap = (Map) sectionDescription;

            // Retrieves the HomeSection object from our existing sections map if existing.
            // Will create a new one otherwise
            HomeSection section = existingSectionsMap.get(sectionDescriptionMap.get("id"));

            if (section == null) {
                // If it does not exist, create a new HomeSection in Realm
                section = (HomeSection) EntitiesFactory.insertNewEntity("HomeSection", realm);
            }

            // Once we have the HomeSection object, configure it with the received description
            section.configureWithMap(sectionDescriptionMap, realm);
            section.setPosition(newPosition);

            // Remove this section from the map of existing sections if it exists
            existingSectionsMap.remove(section.getUid());
            newPosition += 1;
        }

        // Now delete the sections that are no longer in the received description
        for (HomeSection section : existingSectionsMap.values()) {
            section.delete();
        }
    }

    /**
     * Reconciles the featured flag: messages listed become featured, formerly featured messages
     * not listed lose the flag, and nothing is deleted except new unknown types.
     */
    private static void injectFeaturedMessages(List wallMessagesDescription, Realm realm) {

        // Get the list of current featured messages
        List<Communication> currentFeaturedMessages = EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm));

        // If the description received from the server is empty, remove all current featured messages and return
        // (We could not perform the subsequent logic with an empty description)
        if (CollectionUtils.isEmpty(wallMessagesDescription)) {
            for (Communication messageToDisable : currentFeaturedMessages) {
                messageToDisable.setFeatured(false);
            }
            return;
        }

        // Map of existing wall messages. Will be used to check deleted messages in the new description, and to
        // reuse existing messages objects in order to avoid unnecessary deletions / insertions
        Map<String, Communication> existingFeaturedCommunications = new HashMap<>();

        for (Communication communication : currentFeaturedMessages) {
            existingFeaturedCommunications.put(communication.getUid(), communication);
        }


        // Convert the received description into map using Communication uids as key. Assuming message uids are unique.
        Map<String, Object> descriptionMap = CollectionUtils.listToMapUsingKey("id", wallMessagesDescription);

        // Fetch all existing wall messages from the database, for the message uids sent in parameter
        List<Communication> wallMessages = EntitiesFactory.entitiesForUIDs("Communication", new ArrayList<>(descriptionMap.keySet()), realm);

        // Convert it into a map, for accessibility by key
        Map<String, Communication> existingMessagesMap = new HashMap<>();
        for (Communication wallMessage : wallMessages) {
            existingMessagesMap.put(wallMessage.getUid(), wallMessage);
        }

        // Loop on the parameter description
        for (String key : descriptionMap.keySet()) {
            // Retrieve current description from the map
            Map<String, Object> currentDescription = (Map<String, Object>) descriptionMap.get(key);

            // At this point, we try to determine if there is an existing Communication object to use.
            // First, we try to get it from the messages previously marked as featured
            Communication currentMessage = existingFeaturedCommunications.get(key);

            // If it does not exist, we will try to retrieve it from the current standard messages
            if (currentMessage != null) {
                // In this case, simply configure it from the parameter description
                currentMessage.configureWithMap(currentDescription, realm);

                //since the message is retrieved with the entries of the current featured message list, there is no need to mark it
                existingFeaturedCommunications.remove(key);
                continue;
            }

            // In this case, we try to find an already existing message with the same id
            currentMessage = existingMessagesMap.get(key);

            // if such message exists, we have to mark it as a featured message
            if (currentMessage != null) {
                // In this case, simply configure it from the parameter description
                currentMessage.configureWithMap(currentDescription, realm);

                // update featured bound to the uid
                existingMessagesMap.get(key).setFeatured(true);
                continue;

            }

            // if such message does not exist, we have to create it, as a featured message
            Communication newMessage = (Communication) EntitiesFactory.insertNewEntity("Communication", realm);
            newMessage.configureWithMap(currentDescription, realm);
            newMessage.setFeatured(true);

            // A new message of unknown type is removed again right after insertion, so unsupported
            // types are never stored.
            if (newMessage.communicationType() == WallItemType.UNKNOWN) {
                newMessage.delete();
            }

        }

        // the remaining elements of current featured messages are orphans, we have to mark them as non featured messages
        for (Communication orphanWallMessage : existingFeaturedCommunications.values()) {
            orphanWallMessage.setFeatured(false);
        }
    }

    private static HomeWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(HomeWS.class);
        }
        return service;
    }
}

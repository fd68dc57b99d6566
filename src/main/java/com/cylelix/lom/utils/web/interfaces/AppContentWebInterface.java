/*
 * Serves read queries for training categories, trainings and communications to JavaScript in a
 * WebView, each as a JSON string. Every method opens its own Realm from the shared default
 * configuration, looks up entities, turns each into a map with convertToMap, and serializes the
 * maps with JSONUtils. Identifiers and paging values come from a JSON string that the base-class
 * helpers parse. The two communication methods refresh from the services synchronously before
 * reading. Methods with a catch block return "{}" when nothing is found or anything throws, even
 * where success yields an array.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.Wall;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The methods are reached from JavaScript by name, so they have no Java callers.
 */
@SuppressWarnings("unused")
public class AppContentWebInterface extends BaseWebInterface {

    private static final String TAG = AppContentWebInterface.class.getSimpleName();
    /**
     * Keys read from the JSON object the page passes in, e.g. {"page":2,"pageSize":20} or
     * {"id":...}.
     */
    private static final String PARAMETER_PAGE = "page";
    private static final String PARAMETER_PAGE_SIZE = "pageSize";
    private static final String PARAMETER_ID = "id";

    @JavascriptInterface
    public String getCategories() {
        List<Map<String, Object>> list = new ArrayList<>();
        // This instance is not in a try-with-resources block, so it is closed explicitly. The maps
        // are built before the close because managed Realm objects cannot be read after their
        // instance is closed.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        List<TrainingCategory> trainingCategories = TrainingCategory.topLevelTrainingCategories(realm);
        for (TrainingCategory category : trainingCategories) {
            list.add(category.convertToMap());
        }
        realm.close();
        // No top-level categories gives "[]".
        return JSONUtils.javaListToJSONArray(list).toString();
    }

    @JavascriptInterface
    public String getCategory(String inputData) {
        // Empty or malformed input parses to an empty map, so the lookup runs with whatever
        // stringFromObject returns for a missing key.
        String uid = this.getStringFromInputJSON(PARAMETER_ID, inputData);
        // Try-with-resources closes the Realm after the return value is built, so the conversion
        // still reads live objects.
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            TrainingCategory trainingCategory = (TrainingCategory) EntitiesFactory.entityForUID("TrainingCategory", uid, realm);
            if (trainingCategory != null) {
                return JSONUtils.javaMapToJSONObject(trainingCategory.convertToMap()).toString();
            }
        } catch (Exception error) {
            // fall back to an empty JSON object
        }
        // Reached when the id matches no category or any step throws.
        return EMPTY_JSON_STRING;
    }

    @JavascriptInterface
    public String getTrainingCourse(String inputData) {
        String uid = this.getStringFromInputJSON(PARAMETER_ID, inputData);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            Training training = (Training) EntitiesFactory.entityForUID("Training", uid, realm);
            if (training != null) {
                return JSONUtils.javaMapToJSONObject(training.convertToMap()).toString();
            }
        } catch (Exception error) {
            // fall back to an empty JSON object
        }
        return EMPTY_JSON_STRING;
    }

    @JavascriptInterface
    public String getTrainingCoursesForLearner() {
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Training> trainings = Training.allTrainings(realm);
            for (Training training : trainings) {
                list.add(training.convertToMap());
            }
            // An empty store gives "[]", but an exception gives "{}", so callers must accept both
            // shapes.
            return JSONUtils.javaListToJSONArray(list).toString();
        } catch (Exception e) {
            // fall back to an empty JSON object
        }
        return EMPTY_JSON_STRING;
    }

    @JavascriptInterface
    public String getTrainingCoursesForCategory(String inputData) {
        String uid = this.getStringFromInputJSON(PARAMETER_ID, inputData);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            TrainingCategory trainingCategory = (TrainingCategory) EntitiesFactory.entityForUID("TrainingCategory", uid, realm);
            if (trainingCategory != null) {
                List<Map<String, Object>> list = new ArrayList<>();
                // Lists only the trainings attached to this category. An unknown category id gives
                // "{}" rather than an empty array.
                for (Training training : trainingCategory.getTrainings().list()) {
                    list.add(training.convertToMap());
                }
                return JSONUtils.javaListToJSONArray(list).toString();
            }
        } catch (Exception e) {
            // fall back to an empty JSON object
        }
        return EMPTY_JSON_STRING;
    }

    @JavascriptInterface
    public String getCommunications(String inputData) {
        // Each helper call parses the input JSON again, so the string is parsed twice here.
        int page = this.getIntFromInputJSON(PARAMETER_PAGE, inputData);
        int pageSize = this.getIntFromInputJSON(PARAMETER_PAGE_SIZE, inputData);
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            // Fetches and stores a page of communications before returning, so this call blocks
            // its thread until the retrieval finishes.
            Wall.WallData wallData = Wall.retrieveAndInsertCommunicationsSynchronous(page, pageSize, false, true, realm);
            if (wallData != null) {
                Map<String, Object> map = new HashMap<>();
                // The reply has the form
                // {"pageCount":..,"pageSize":..,"count":..,"page":..,"list":[...]}, with paging
                // values taken from the service response rather than from the request.
                map.put("pageCount", wallData.pageCount);
                map.put("pageSize", wallData.pageSize);
                map.put("count", wallData.count);
                map.put("page", wallData.page);

                // Loads the stored communications whose uids the wall page returned, using the
                // same Realm that received them.
                List communications = EntitiesFactory.entitiesForUIDs("Communication", wallData.uids, realm);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Communication communication : (List<Communication>) communications) {
                    list.add(communication.convertToMap());
                }
                map.put("list", list);
                return JSONUtils.javaMapToJSONObject(map).toString();
            }
        } catch (Exception error) {
            // fall back to an empty JSON object
        }
        return EMPTY_JSON_STRING;
    }

    @JavascriptInterface
    public String getFeaturedCommunications() {
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
            // Refreshes first, so the featured list read next reflects that refresh. A failed
            // refresh makes the method return "{}".
            Home.refreshSynchronous(realm);
            List convertedCommunications = EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Communication communication : (List<Communication>) convertedCommunications) {
                // Unlike the other conversions in this class, this one passes the open Realm to
                // convertToMap.
                list.add(communication.convertToMap(realm));
            }
            return JSONUtils.javaListToJSONArray(list).toString();
        } catch (Exception e) {
            // fall back to an empty JSON object
        }
        return EMPTY_JSON_STRING;
    }
}

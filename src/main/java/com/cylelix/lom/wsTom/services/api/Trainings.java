/*
 * Performs training-related server calls and mirrors their results into Realm. It covers
 * registering with a code, refreshing the whole training catalogue with its categories, badges,
 * products and lock conditions, and refreshing one training's configuration or progress. The
 * refresh methods run inside RealmRxHelper transactions and reconcile by uid. Stored entities
 * named in the response are updated or rebuilt, new ones are inserted, and stored ones the
 * response omits are deleted. Registration chains a catalogue refresh and a user-profile refresh,
 * so the returned Training is already stored locally. Manifest and summary requests return raw
 * JSON. The service proxy is created lazily.
 */
package com.cylelix.lom.wsTom.services.api;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DataUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.types.GuestAccessType;
import com.cylelix.lom.data.types.LearnerAccessType;
import com.cylelix.lom.events.TrainingsUpdatedEvent;
import com.cylelix.lom.events.model.TrainingCategoriesUpdatedEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.TrainingsWS;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Trainings {

    private static TrainingsWS service = null;

    // Status returned by the server when registering to an unpublished training
    private static final String STATUS_NO_CONTENT_VALUE = "no-content";

    // Status returned by the server when registering to a training that was already registered
    private static final String STATUS_DUPLICATED_VALUE = "duplicate";

    // region Nested classes
    // ----------------------------------------------------

    public static class TrainingNotPublishedException extends Exception {

    }

    // endregion

    // region Public API
    // ----------------------------------------------------

    public static Observable<Training> register(final String registrationCode) {

        // Posts the code with the current learner id, then extracts the JSON body and branches on
        // its status. "no-content" fails with TrainingNotPublishedException. "duplicate" returns
        // the stored training directly when one exists. Any other case refreshes the catalogue,
        // looks the training up by id and emits it after the user profile refresh emits too. A
        // missing trainingId, or a training still absent after the refresh, fails with a plain
        // RuntimeException.
        return getService().register(buildRegisterBody(registrationCode))
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .flatMap(new Function<JSONObject, ObservableSource<Training>>() {
                    @Override
                    public ObservableSource<Training> apply(JSONObject body) throws Exception {

                        final String trainingId = body.optString("trainingId");
                        // An empty or missing trainingId always ends in the generic error at the
                        // bottom, whatever the status says.
                        if (!TextUtils.isEmpty(trainingId)) {

                            // When the server responds with no-content, the training is not published
                            String response = body.optString("status");
                            if (STATUS_NO_CONTENT_VALUE.equalsIgnoreCase(response)) {
                                return Observable.error(new TrainingNotPublishedException());
                            }

                            // When the server responds with duplicate, try returning the cached training directly
                            if (STATUS_DUPLICATED_VALUE.equalsIgnoreCase(response)) {
                                // A duplicate whose training is not stored locally falls through
                                // to a full refresh, just like a normal registration.
                                Training possibleTraining = (Training) EntitiesFactory.entityForUID("Training", trainingId);
                                if (possibleTraining != null) {
                                    return Observable.just(possibleTraining);
                                }
                            }

                            // Refreshes first so the newly registered training exists in Realm
                            // before it is looked up by id.
                            return refreshAllTrainings().flatMap(new Function<JSONObject, ObservableSource<Training>>() {
                                @Override
                                public ObservableSource<Training> apply(JSONObject data) throws Exception {

                                    Training training = (Training) EntitiesFactory.entityForUID("Training", trainingId);
                                    if (training != null) {
                                        // zip pairs the first profile reply with the training,
                                        // discards the profile JSON and emits the training. If the
                                        // profile refresh completes without emitting, nothing is
                                        // emitted.
                                        return Observable.zip(UserProfile.refresh(training), Observable.just(training), new BiFunction<JSONObject, Training, Training>() {
                                            @Override
                                            public Training apply(JSONObject o1, Training o2) throws Exception {
                                                return o2;
                                            }
                                        });
                                    }

                                    // Reached when the server named a training that the catalogue
                                    // refresh did not store.
                                    return Observable.error(new RuntimeException());
                                }
                            });
                        }

                        return Observable.error(new RuntimeException());
                    }
                });
    }

    /**
     * For each item Publishers.getPublishers emits, concatMap requests the current learner's
     * trainings in order. The request itself does not use the item. Each response is reconciled
     * into Realm, and a TrainingsUpdatedEvent is posted after every response.
     */
    public static Observable<? extends JSONObject> refreshAllTrainings() {

        return Publishers.getPublishers().concatMap(item -> getService().refreshAllTrainings(ModelHelper.getLearnerId()))
                .compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject data) {
                        Map<String, Object> trainingsDataByUID = new HashMap<>();
                        // Trainings are injected before categories. Category linking needs the uid
                        // map and the per-training records collected here.
                        Map<String, Training> trainingsByUID = injectTrainings(data, trainingsDataByUID, realm);
                        injectCategories(data, trainingsByUID, trainingsDataByUID, realm);
                    }
                })).doOnNext(jsonObject -> EventBus.getDefault().post(new TrainingsUpdatedEvent()));

    }

    public static Observable<JSONObject> refreshConfiguration(final Training training) {
        final String trainingId = training.getUid();
        // The learner id is sent only when login is required; otherwise null is passed in its
        // place.
        return getService()
                .refreshConfiguration(trainingId, LoginManager.sharedInstance().loginRequired() ? ModelHelper.getLearnerId() : null)
                .compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject data) {

                        // The training with this uid must still be in the realm when the response
                        // arrives, because it is used without a null check.
                        Training training = (Training) EntitiesFactory.entityForUID("Training", trainingId, realm);
                        Map<String, Object> trainingData = JSONUtils.jsonObjectToMap(data);
                        training.refreshTraining(trainingData, realm);
                        // Badges and lock conditions from the response replace the stored ones,
                        // using the same reconciliation as the full catalogue refresh.
                        injectBadges((List<Map<String, Object>>) trainingData.get(Training.relationshipsMapping("badges")), training, realm);
                        training.refreshTrainingLockConditionsWithData((List<Map<String, Object>>) trainingData.get("locks"), realm);
                    }
                }));
    }

    public static Observable<JSONObject> refreshProgress(Training training) {
        final String trainingID = training.getUid();
        return getService().refreshProgress(ModelHelper.getLearnerId(), trainingID)
                .compose(RealmRxHelper.consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject data) {

                        // A training deleted while the request was in flight is skipped silently.
                        Training training = (Training) EntitiesFactory.entityForUID("Training", trainingID, realm);
                        if (training != null) {
                            // Progress of non-downloaded parts is cleared first, so only the
                            // response's values remain for them. Then the server progress is
                            // applied, unlock conditions are recomputed and the training is
                            // flagged as synced.
                            training.resetNonDownloadedTrainingProgress();
                            Map<String, Object> trainingData = JSONUtils.jsonObjectToMap(data);
                            training.refreshTrainingWithProgressData(trainingData, realm);
                            training.refreshUnlockConditions(realm);
                            training.setProgressSynced(true);
                        }
                    }
                }));
    }

    public static Observable<JSONObject> getManifest(Training training) {
        // Sends the locally stored version along with the uid.
        return getService().retrieveInformations(training.getUid(), training.getVersion());
    }

    public static Observable<JSONObject> getSummary(Training training) {
        return getService().getSummary(training.getUid());
    }

    // endregion

    // region Internals
    // ----------------------------------------------------

    private Trainings() {

    }

    // endregion

    // region Body construction
    // ----------------------------------------------------

    private static JSONObject buildRegisterBody(String code) {
        // Body shape: learnerId of the current learner plus the registration code.
        Map<String, Object> body = new HashMap<>();
        body.put("learnerId", ModelHelper.getLearnerId());
        body.put("code", code);
        return JSONUtils.javaMapToJSONObject(body);
    }

    // endregion

    // region Realm related
    // ----------------------------------------------------

    private static Map<String, Training> injectTrainings(JSONObject data, Map<String, Object> trainingsData, Realm realm) {

        // Getting all trainings
        List<Training> newTrainingsList = Training.allTrainings(realm);
        // For each training, it is first put in the "removed" list
        // Then it is removed from this list if it is processed by the server (i.e. : its data is refreshed or the training is added to local training)
        // At the end of the process, trainings left in the "removed" list will be deleted
        List<Training> removedTrainingsList = new ArrayList<>(newTrainingsList);

        // The map starts with every stored training keyed by uid, and gains each newly inserted or
        // rebuilt one. The caller's trainingsData is filled with each response record, keyed by
        // uid, for injectCategories to read.
        Map<String, Training> trainingsByUID = new HashMap<>();
        for (Training training : newTrainingsList) {
            trainingsByUID.put(training.getUid(), training);
        }

        JSONArray trainingsList = data.optJSONArray("trainings");
        if (trainingsList != null) {
            for (Map<String, Object> trainingData : (List<Map<String, Object>>) JSONUtils.jsonArrayToList(trainingsList)) {
                // Records are matched on their id field. An unknown id means a new training, which
                // is inserted and configured from the record.
                Training loopTraining = trainingsByUID.get(trainingData.get("id"));
                if (loopTraining == null) {
                    loopTraining = Training.insertNewTraining(trainingData, realm);
                    loopTraining.configureWithMap(trainingData, realm);
                    trainingsByUID.put(loopTraining.getUid(), loopTraining);
                } else {
                    // An existing training is refreshed in place when it is not accessible yet, or
                    // when the server still marks it downloadable. Guests are judged by
                    // guestAccess and learners by learnerAccess. Otherwise the stored training is
                    // deleted and rebuilt from the record.
                    if (Learner.currentLearner().learnerLoggedAsGuest()) {
                        // If the user is logged as guest
                        if ((!loopTraining.isAccessible() || GuestAccessType.fromString(ValuesUtils.stringFromObject(trainingData.get("guestAccess"))) == GuestAccessType.DOWNLOADABLE)) {
                            // If the training was not accessible, or is still downloadable, the training is refreshed
                            loopTraining.refreshTraining(trainingData, realm);
                        } else {
                            // Remove the training data from local storage
                            loopTraining.delete();
                            // The rebuilt object is put back into the map under its uid, in place
                            // of the deleted one.
                            loopTraining = Training.insertNewTraining(trainingData, realm);
                            loopTraining.configureWithMap(trainingData, realm);
                            trainingsByUID.put(loopTraining.getUid(), loopTraining);
                        }
                    } else {
                        // If the user is logged as a learner
                        if ((!loopTraining.isAccessible() || LearnerAccessType.fromString(ValuesUtils.stringFromObject(trainingData.get("learnerAccess"))) == LearnerAccessType.DOWNLOADABLE)) {
                            // If the training was not accessible, or is still downloadable, the training is refreshed
                            loopTraining.refreshTraining(trainingData, realm);
                        } else {
                            // Remove the training data from local storage
                            loopTraining.delete();
                            loopTraining = Training.insertNewTraining(trainingData, realm);
                            loopTraining.configureWithMap(trainingData, realm);
                            trainingsByUID.put(loopTraining.getUid(), loopTraining);
                        }
                    }
                }

                // Keyed by the final uid so that injectCategories can later read this record's
                // rootCategory.
                trainingsData.put(loopTraining.getUid(), trainingData);

                // Badges, products and locks are reconciled for every training in the response,
                // whether it was refreshed, created or rebuilt.
                injectBadges((List<Map<String, Object>>) trainingData.get(Training.relationshipsMapping("badges")), loopTraining, realm);
                injectProducts((List<Map<String, Object>>) trainingData.get(Training.relationshipsMapping("products")), loopTraining, realm);
                loopTraining.refreshTrainingLockConditionsWithData((List<Map<String, Object>>) trainingData.get("locks"), realm);

                // Removing the training from the "remove" list
                removedTrainingsList.remove(loopTraining);
            }
        }

        // Removing the remaining trainings from local storage
        for (Training remainingTraining : removedTrainingsList) {
            // Deletes every stored training the response does not mention. A response without a
            // trainings array deletes all stored trainings.
            remainingTraining.delete();
        }

        return trainingsByUID;
    }

    // A training may be associated to multiple categories
    private static void injectCategories(JSONObject data, Map<String, Training> trainingsByUID, Map<String, Object> trainingsData, Realm realm) {

        // Uses the same keep-or-delete reconciliation as trainings, in two passes. First every
        // category is created or updated. Then children and training links are applied, so
        // references to categories later in the array resolve.
        List<TrainingCategory> newTrainingCategoriesList = TrainingCategory.allTrainingCategories(realm);
        // For each trainingCategory, it is first put in the "removed" list
        // Then it is removed from this list if it is processed by the server (i.e. : its data is refreshed or the trainingCategory is added to local trainingCategories)
        // At the end of the process, trainingCategories left in the "removed" list will be deleted
        List<TrainingCategory> removedTrainingCategoriesList = new ArrayList<>(newTrainingCategoriesList);

        Map<String, TrainingCategory> trainingCategoriesByUID = new HashMap<>();
        for (TrainingCategory trainingCategory : newTrainingCategoriesList) {
            trainingCategoriesByUID.put(trainingCategory.getUid(), trainingCategory);
        }

        // Without a categories array, every stored category is deleted and no training has its
        // category list changed.
        JSONArray trainingCategoriesArray = data.optJSONArray("categories");

        // List of categories per training
        Map<String, List<TrainingCategory>> trainingCategoriesByTrainingUid = new HashMap<>();
        List<Training> trainingToProcess = new ArrayList<>();

        if (trainingCategoriesArray != null) {

            Map<String, Object> trainingCategoriesData = new HashMap<>();

            List<Map<String, Object>> trainingCategoriesList = JSONUtils.jsonArrayToList(trainingCategoriesArray);
            for (Map<String, Object> loopTrainingCategoryData : trainingCategoriesList) {

                // The cleaned map is used both for matching by id and for the relationship pass
                // below.
                loopTrainingCategoryData = DataUtils.cleanMapStrings(loopTrainingCategoryData);

                TrainingCategory loopTrainingCategory = trainingCategoriesByUID.get(loopTrainingCategoryData.get("id"));
                if (loopTrainingCategory == null) {
                    loopTrainingCategory = (TrainingCategory) EntitiesFactory.insertNewEntity("TrainingCategory", realm);
                }

                loopTrainingCategory.configureWithMap(loopTrainingCategoryData, realm);
                trainingCategoriesData.put(loopTrainingCategory.getUid(), loopTrainingCategoryData);
                trainingCategoriesByUID.put(loopTrainingCategory.getUid(), loopTrainingCategory);
                // A category named by the response is kept out of the final deletion.
                removedTrainingCategoriesList.remove(loopTrainingCategory);

            }

            // Applying the relationships
            String subCategoriesRelationship = TrainingCategory.relationshipsKeyMapping("children");
            String trainingsRelationship = TrainingCategory.relationshipsKeyMapping("trainings");
            for (String uid : trainingCategoriesData.keySet()) {

                TrainingCategory loopTrainingCategory = trainingCategoriesByUID.get(uid);
                Map<String, Object> loopTrainingCategoryData = (Map<String, Object>) trainingCategoriesData.get(uid);

                // Children and training ids are read under the key names returned by
                // relationshipsKeyMapping.
                List<String> subCategoriesId = (List<String>) loopTrainingCategoryData.get(subCategoriesRelationship);
                List<String> trainingIds = (List<String>) loopTrainingCategoryData.get(trainingsRelationship);

                if (subCategoriesId != null) {
                    // Sub categories are positioned in the order given by the server
                    int position = 0;
                    // Each child's position is its index in the server list; for example, ids [c,
                    // a, b] give c 0, a 1 and b 2. Every child id must resolve to a stored or
                    // received category.
                    for (String subCategoryId : subCategoriesId) {
                        TrainingCategory subCategory = trainingCategoriesByUID.get(subCategoryId);
                        subCategory.setPosition(position);
                        loopTrainingCategory.addChildrenObject(subCategory);
                        position++;
                    }
                }

                if (trainingIds != null) {
                    for (String trainingId : trainingIds) {
                        // Training ids the uid map doesn't know are logged and skipped.
                        Training loopTraining = trainingsByUID.get(trainingId);
                        if (loopTraining == null) {
                            LogUtils.d(Trainings.class.getSimpleName(), "Unknown training <" + trainingId + ">");
                        } else {
                            List<TrainingCategory> categories = trainingCategoriesByTrainingUid.get(loopTraining.getUid());
                            if (categories == null) {
                                categories = new ArrayList<>();
                                trainingCategoriesByTrainingUid.put(loopTraining.getUid(), categories);
                            }

                            categories.add(loopTrainingCategory);
                            // A training in several categories is queued once per category. A
                            // repeat only reassigns the same list below.
                            trainingToProcess.add(loopTraining);
                        }
                    }
                }

                // Styles are reloaded for every category in the response once its links have been
                // applied.
                StyleManager.reloadStyleManagerForTrainingCategory(loopTrainingCategory);
            }
        }

        // Setting the training category list of each training
        for (Training training : trainingToProcess) {

            // Each queued training gets the full list of categories that reference it.
            List<TrainingCategory> trainingCategories = trainingCategoriesByTrainingUid.get(training.getUid());
            training.setTrainingCategories(trainingCategories);

            // The list always holds at least one category here, because a training is queued only
            // after a category has been added for it.
            if (trainingCategories.isEmpty()) {
                // do nothing: training has no category
            } else {

                // getting the root category uid
                Map<String, Object> trainingData = (Map<String, Object>) trainingsData.get(training.getUid());
                // The response's rootCategory is used when it names a stored category. If the
                // lookup finds nothing, the root is set to null and the fallback below applies.
                String rootCategoryUid = trainingData == null ? null : ValuesUtils.stringFromObject(trainingData.get(Training.relationshipsKeyMapping("rootCategory")));
                if (!TextUtils.isEmpty(rootCategoryUid)) {
                    TrainingCategory rootCategory = (TrainingCategory) EntitiesFactory.entityForUID("TrainingCategory", rootCategoryUid, realm);
                    training.setRootCategory(rootCategory);
                }

                // Falls back to the root of the first category listed. A root set by an earlier
                // refresh is kept when the response gives no rootCategory.
                if (training.getRootCategory() == null) {
                    training.setRootCategory(trainingCategories.get(0).rootCategory());
                }

            }

        }

        // Removing remaining trainingCategories from database
        for (TrainingCategory remainingTrainingCategory : removedTrainingCategoriesList) {
            // Stored categories absent from the response are deleted after all links are set.
            remainingTrainingCategory.delete();
        }

        // posting categories updated event
        EventBus.getDefault().post(new TrainingCategoriesUpdatedEvent());

    }

    /**
     * Reconciles a training's badges with the response, matching them by id. New badges are
     * created and attached to the training. A badge is reconfigured only when the received
     * timestamp is newer. Stored badges missing from the list are deleted, so a null or empty list
     * deletes all of them.
     */
    private static void injectBadges(List<Map<String, Object>> data, Training training, Realm realm) {

        // Badges associated to the current training
        // Each badge is removed from this map when treated (when refreshing or adding a badge). When all badges are treated, remaining badges in this map will be deleted
        Map<String, Badge> currentBadges = new HashMap<>();
        for (Badge badge : training.getBadges()) {
            currentBadges.put(badge.getUid(), badge);
        }

        if (!CollectionUtils.isEmpty(data)) {
            for (Map<String, Object> loopData : data) {
                String uid = (String) loopData.get("id");
                Badge badge = currentBadges.get(uid);
                if (badge != null) {
                    currentBadges.remove(uid);
                } else {
                    badge = (Badge) EntitiesFactory.insertNewEntity("Badge", realm);
                    badge.setTraining(training);
                }

                // For example, stored 5 and received 7 reconfigures the badge, while equal values
                // leave it untouched. A new badge is configured only if its initial timestamp is
                // lower than the received one.
                long timestamp = ValuesUtils.longFromObject(loopData.get("timestamp"));
                if (badge.getTimestamp() < timestamp) {
                    badge.configureWithMap(loopData, realm);
                }
            }
        }

        // Removing remaining badges from local storage
        for (Badge badge : currentBadges.values()) {
            badge.delete();
        }
    }

    /**
     * Same reconciliation as injectBadges, applied to products. A null or empty list deletes every
     * product of the training, and configuration happens only when the received timestamp is
     * newer.
     */
    private static void injectProducts(List<Map<String, Object>> data, Training training, Realm realm) {

        Map<String, Product> currentProducts = new HashMap<>();
        for (Product product : training.getProducts()) {
            currentProducts.put(product.getUid(), product);
        }

        if (!CollectionUtils.isEmpty(data)) {
            for (Map<String, Object> loopData : data) {

                String uid = (String) loopData.get("id");
                Product product = currentProducts.get(uid);
                if (product != null) {
                    currentProducts.remove(uid);
                } else {
                    product = (Product) EntitiesFactory.insertNewEntity("Product", realm);
                    product.setTraining(training);
                }

                long timestamp = ValuesUtils.longFromObject(loopData.get("timestamp"));
                if (product.getTimestamp() < timestamp) {
                    product.configureWithMap(loopData, realm);
                }
            }
        }

        // Removing remaining products from local storage
        for (Product product : currentProducts.values()) {
            // Stored products the response does not mention are deleted.
            product.delete();
        }
    }

    // endregion

    // region Service initialization
    // ----------------------------------------------------

    private static TrainingsWS getService() {

        // Created on the first request and reused by every later call in this class.
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(TrainingsWS.class);
        }

        return service;
    }

    // endregion
}

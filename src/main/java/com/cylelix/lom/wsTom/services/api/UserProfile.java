/*
 * Refreshes the current learner's profile, optionally scoped to one training, and writes it into
 * Realm inside the transaction callback given to RealmRxHelper. That write covers learner
 * counters, session timestamps, training progress and points, unlocked badges, the unread
 * communications count and the learner's theme. The theme decision made inside the transaction is
 * handed to the next step through a two-slot boolean array, and that step may fetch the theme with
 * Themes.theme. Every emitted item then may queue an Open Badges expiry message and posts
 * ProfileUpdatedEvent. Time and points are only ever raised, and the first launch only ever moves
 * earlier.
 */
package com.cylelix.lom.wsTom.services.api;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.LearnerActivity;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.events.ProfileUpdatedEvent;
import com.cylelix.lom.events.RefreshStudiousnessEvent;
import com.cylelix.lom.events.ThemeUpdatedEvent;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.messages.MessageDescriptionOpenBadges;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.UserProfileWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    private static final String TAG = UserProfile.class.getSimpleName();

    /**
     * Cached Retrofit service, built by getService on first use and shared by every refresh.
     */
    private static UserProfileWS service;


    private UserProfile() {
    }

    public static Observable<JSONObject> refresh(final Training training) {
        // An array is used so the anonymous callbacks can share state. Slot 0 says whether the
        // theme should be fetched, and slot 1 is passed as the second argument to Themes.theme.
        // The transaction callback writes both slots and the flatMap below reads them.
        final boolean[] shouldUpdateTheme = new boolean[]{false, false};

        // With no training given, a null training uid is sent to the service.
        return getService().refresh(Learner.currentLearner().getUid(), training != null ? training.getUid() : null)
                .compose(RealmRxHelper.<JSONObject>consumeResponseToJsonObject(new RealmRxHelper.TransactionForResponse<JSONObject>() {
                    @Override
                    public void execute(Realm realm, JSONObject response) {
                        // Learner and training data are written before configureTheme runs, and
                        // both writes share this one Realm transaction.
                        injectData(response, realm);
                        boolean[] shouldUpdate = configureTheme(response, realm);

                        shouldUpdateTheme[0] = shouldUpdate[0];
                        shouldUpdateTheme[1] = shouldUpdate[1];
                    }
                }))
                .flatMap(new Function<JSONObject, ObservableSource<JSONObject>>() {
                    @Override
                    public ObservableSource<JSONObject> apply(JSONObject jsonObject) throws Exception {
                        // The learner object is read again from the emitted JSON to get the theme
                        // uid. If it is missing, the chain falls through to the empty object
                        // below.
                        if (shouldUpdateTheme[0]) {
                            JSONObject jsonLearner = jsonObject.optJSONObject("learner");
                            Map<String, Object> learnerMap = JSONUtils.jsonObjectToMap(jsonLearner);
                            if (learnerMap != null) {
                                return Themes.theme(ValuesUtils.stringFromObject(learnerMap.get("theme")), shouldUpdateTheme[1]);
                            }
                        }

                        // The empty object keeps the chain emitting, so the doOnNext below still
                        // runs when no theme is fetched.
                        return Observable.just(new JSONObject());
                    }
                })
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // Notifie l'expiration des Open Badges si l'utilisateur n'a pas encore été prévenu
                        if (ConfigurationManager.sharedInstance().isOpenBadgesEnabled()) {
                            OpenBadgesStatus status = OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus());
                            if (status == OpenBadgesStatus.EXPIRED) {
                                if (!Learner.currentLearner().isUserNotifiedOfOpenBadgesSyncError()) {
                                    MessageQueue.sharedInstance().postMessage(MessageDescriptionOpenBadges.message());
                                }
                            }
                        }
                        // Posted for every item that reaches this step, whether or not a theme was
                        // fetched.
                        EventBus.getDefault().post(new ProfileUpdatedEvent());
                    }
                });
    }

    /**
     * The trainings block is optional. With org.json, optInt returns 0 for an absent key, so a
     * response without newCommunicationsCount stores 0 unread communications.
     */
    private static void injectData(JSONObject response, Realm realm) {
        configureLearner(response, realm);
        JSONObject jsonTrainings = response.optJSONObject("trainings");
        if (jsonTrainings != null) {
            configureTrainings(jsonTrainings, realm);
        }

        PreferencesUtils.set("unreadCommunicationsCount", response.optInt("newCommunicationsCount"));
    }

    /**
     * Compares the server's theme uid with the learner's current Theme and returns {fetch,
     * changed}. It returns {false, false} when there is no learner or no learner object. An empty
     * uid always gives {false, false} and removes the theme asset files, and it also deletes the
     * Theme entity when one exists. A uid that differs from the current one, compared without
     * case, gives {true, true}. A uid with no current theme, or one equal to it, gives {true,
     * false}; for example, current "A" and server "a" land in the last branch.
     */
    private static boolean[] configureTheme(JSONObject response, final Realm realm) {
        boolean[] shouldUpdate = new boolean[]{false, false};
        final Learner learner = Learner.currentLearner(realm);

        if(learner == null) {
            return shouldUpdate;
        }

        JSONObject jsonLearner = response.optJSONObject("learner");
        Map<String, Object> learnerMap = JSONUtils.jsonObjectToMap(jsonLearner);

        if(learnerMap != null) {
            String themeUid = ValuesUtils.stringFromObject(learnerMap.get("theme"));

            if (TextUtils.isEmpty(themeUid) && learner.getCurrentTheme() == null) {
                AssetsManager.Companion.getThemeInstance().removeAssetsFiles();
                LogUtils.d(TAG, "Custom theme not set. Do nothing");
                shouldUpdate[0] = false;
                shouldUpdate[1] = false;
            }

            else if(TextUtils.isEmpty(themeUid) && learner.getCurrentTheme() != null) {
                LogUtils.d(TAG, "Custom theme has been removed. Deleting related files");
                AssetsManager.Companion.getThemeInstance().removeAssetsFiles();
                learner.getCurrentTheme().delete();
                shouldUpdate[0] = false;
                shouldUpdate[1] = false;
            }

            else if(!TextUtils.isEmpty(themeUid) && learner.getCurrentTheme() != null && !themeUid.equalsIgnoreCase(learner.getCurrentTheme().getUid())) {
                LogUtils.d(TAG, "Custom theme has been changed to another theme. Updating files");
                // Looks up the Theme entity for the new uid and creates one with that uid when it
                // isn't stored yet.
                Theme theme = (Theme) EntitiesFactory.entityForUID("Theme", themeUid, realm);
                if (theme == null) {
                    theme = (Theme) EntitiesFactory.insertNewEntity("Theme", realm);
                    theme.setUid(themeUid);
                }
                shouldUpdate[0] = true;
                shouldUpdate[1] = true;
            }

            else {
                // This branch is reached only with a non-empty uid, because both empty-uid cases
                // are handled above.
                LogUtils.d(TAG, "Custom theme has changed. Downloading related files");
                Theme theme = (Theme) EntitiesFactory.entityForUID("Theme", themeUid, realm);
                if (theme == null) {
                    theme = (Theme) EntitiesFactory.insertNewEntity("Theme", realm);
                    theme.setUid(themeUid);
                }
                shouldUpdate[0] = true;
                shouldUpdate[1] = false;
            }

            // Posted in all four branches, whenever the learner object is present.
            EventBus.getDefault().post(new ThemeUpdatedEvent());
        }
        return shouldUpdate;
    }

    /**
     * Copies the learner object onto the stored learner, then merges the counters. A session
     * timestamp is added only if it isn't already stored. Studiousness is recomputed only when at
     * least one new session was inserted.
     */
    private static void configureLearner(JSONObject response, Realm realm) {
        Learner learner = Learner.currentLearner(realm);
        JSONObject data = response.optJSONObject("learner");
        Map<String, Object> dataMap = JSONUtils.jsonObjectToMap(data);

        if (dataMap != null) {
            learner.configureWithMap(dataMap, realm);
        }

        // With org.json, optLong returns 0 for an absent key, which never passes the less-than
        // test, so a missing value leaves the stored one alone. For example, stored points of 120
        // against server points of 100 stay at 120.
        long time = response.optLong("time");
        // On ne reset pas le timer
        if (learner.getOverallTimeSpent() < time) {
            learner.setOverallTimeSpent(time);
        }

        long points = response.optLong("points");
        if (learner.getTotalPoints() < points) {
            learner.setTotalPoints(points);
        }

        // Zero is treated as absent. Otherwise the first launch only moves earlier, never later.
        long firstSession = response.optLong("firstSession");
        if (firstSession != 0 && firstSession < learner.getFirstLaunch()) {
            learner.setFirstLaunch(firstSession);
        }

        // Unlike time and points, this value is overwritten, and it becomes 0 when the key is
        // absent.
        learner.setCompletedTrainings(response.optInt("completedTrainings"));

        JSONArray sessionList = response.optJSONArray("sessions");
        // optJSONArray returns null when "sessions" is absent, which counts as no sessions.
        int count = sessionList != null ? sessionList.length() : 0;
        if (count == 0) {
            return;
        }

        // Builds one query of the form (timestamp == t0 OR timestamp == t1 ...) inside a group, so
        // only already stored sessions with these timestamps are fetched. Entries that aren't ints
        // are skipped by the catch.
        RealmQuery sessionsQuery = realm
                .where(LearnerActivity.REALM_CLASS);
        sessionsQuery.beginGroup();

        for (int i = 0; i < count; i++) {
            try {
                int timestamp = sessionList.getInt(i);
                if (i > 0) {
                    sessionsQuery = sessionsQuery.or();
                }
                sessionsQuery = sessionsQuery.equalTo("timestamp", timestamp);
            } catch (JSONException ignored) {
            }
        }

        sessionsQuery.endGroup();

        List<LearnerActivity> results = EntitiesFactory.entitiesForRealmObjects(sessionsQuery.findAll());


        // The set holds every server timestamp. Those already stored are removed, so only new
        // sessions get inserted. The JSON values are ints, as the query above reads them.
        Set<Object> sessions = new HashSet<>(JSONUtils.jsonArrayToList(sessionList));

        for (LearnerActivity session : results) {
            // The cast to int makes the value box to Integer, which equals the Integer values from
            // JSON; a boxed Long would never match, and nothing would be removed.
            sessions.remove((int) session.getTimestamp());
        }

        // Every server session is already stored, so studiousness is left as it is.
        if (sessions.isEmpty()) {
            return;
        }

        for (Object timestamp : sessions) {
            // Each new session is linked to the learner and its timestamp is stored as a long.
            LearnerActivity session = (LearnerActivity) EntitiesFactory.insertNewEntity("LearnerActivity", realm);
            session.setLearner(learner);
            session.setTimestamp(ValuesUtils.longFromObject(timestamp));
        }

        // Recomputed within the same transaction, and the event lets listeners reload the new
        // value.
        learner.refreshLearnerStudiousness(realm);
        EventBus.getDefault().post(new RefreshStudiousnessEvent());
    }

    /**
     * The JSON keys are training uids. Only trainings already stored in Realm are updated; uids
     * with no stored training are skipped. Stored trainings missing from the learner's list are
     * appended to it.
     */
    private static void configureTrainings(JSONObject jsonTrainings, Realm realm) {

        // Get training uids
        ArrayList<String> trainingUids = new ArrayList<>();
        for (Iterator keys = jsonTrainings.keys(); keys.hasNext(); ) {
            trainingUids.add((String) keys.next());
        }

        // Get persisted trainings
        List<Training> allTrainings = EntitiesFactory.entitiesForUIDs("Training", trainingUids, realm);
        final Map<String, Training> persistedTrainings = new HashMap<>();
        for (Training training : allTrainings) {
            persistedTrainings.put(training.getUid(), training);
        }

        // On rajoute à la liste des trainings du learner les trainings de l'inbox qui ne s'y trouvaient pas
        List<Training> learnerTrainings = Learner.currentLearner(realm).getTrainings().list();
        List<String> learnerTrainingsUids = new ArrayList<>();
        for (Training training : learnerTrainings) {
            learnerTrainingsUids.add(training.getUid());
        }
        for (String uid : persistedTrainings.keySet()) {
            if (!learnerTrainingsUids.contains(uid)) {
                learnerTrainings.add(persistedTrainings.get(uid));
            }
        }
        Learner.currentLearner(realm).setTrainings(learnerTrainings);

        // Update persisted trainings
        Map<String, Training> trainingMap = new HashMap<>();
        for (Training training : allTrainings) {
            trainingMap.put(training.getUid(), training);
        }

        for (String trainingUid : trainingUids) {
            JSONObject jsonTraining = jsonTrainings.optJSONObject(trainingUid);
            long totalPoints = jsonTraining.optLong("points");
            Training training = trainingMap.get(trainingUid);

            if (training == null) {
                continue;
            }

            // Progress comes from the server only for trainings that are not accessible. The
            // server sends a percentage: 50 becomes 0.5, and only exactly 100 (1.0) marks the
            // training completed.
            if (!training.isAccessible()) {
                double progress = jsonTraining.optDouble("progress") / 100.0;
                training.setProgress(progress);
                training.setCompleted(progress == 1.0);
            }

            // Training points only rise, in the same way as the learner's points.
            if (training.getTotalPoints() < totalPoints) {
                training.setTotalPoints(totalPoints);
            }

            List<Map<String, Object>> jsonTrainingBadges = JSONUtils.jsonArrayToList(jsonTraining.optJSONArray("badges"));
            List<String> trainingBadgeUids = CollectionUtils.extractValuesFromMapList("id", jsonTrainingBadges);

            // A training with no badge ids needs no badge work, so the loop moves on.
            if(trainingBadgeUids == null || trainingBadgeUids.isEmpty()) {
                continue;
            }

            Map<String, Map<String, Object>> mappedTrainingBadges = CollectionUtils.listToMapUsingKey("id", jsonTrainingBadges);

            // Only the badges returned for these ids and this training are unlocked; ids without a
            // stored badge are ignored.
            List<Badge> trainingBadges = Badge.badgesWithUIDsForTraining(realm, trainingBadgeUids, training);

            for (Badge badge : trainingBadges) {
                badge.setUnlocked(true);
                Map<String, Object> jsonTrainingBadge = mappedTrainingBadges.get(badge.getUid());
                // The server timestamp is in seconds and Date expects milliseconds, so 1500
                // becomes 1,500,000 ms.
                badge.setUnlockedDate(new Date(ValuesUtils.longFromObject(jsonTrainingBadge.get("unlockedTimestamp")) * 1000));
            }
        }
    }

    private static UserProfileWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(UserProfileWS.class);
        }
        return service;
    }
}

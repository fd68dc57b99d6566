/*
 * Wraps the stored learner record with lookup, creation, sync hooks, statistics and logout.
 * currentLearner returns the last stored learner row; when none exists it creates one in its own
 * transaction. Outside multi-training mode it also opens the current training with an initial
 * course and records a training-init event. The studiousness index is kept by
 * addLearnerActivityForToday: it adds an activity only when the learner has none for today, prunes
 * activities older than seven days and recomputes the score. logout resets the token, clears
 * learner-linked data in one write transaction, then reloads assets and placeholders.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.DateUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.definition.AbstractLearner;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.players.browser.TOMLocalServer;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Learner extends AbstractLearner {
    /**
     * Activity ids passed to the activities tracker; of these, only the init id is used in this
     * class.
     */
    public static final String TRAINING_INIT_ACTIVITY_ID = "training-init";
    public static final String TRAINING_RESET_ACTIVITY_ID = "training-reset";
    public static final String TRAINING_UPDATED_ACTIVITY_ID = "training-updated";
    public static final String TRAINING_DOWNLOADED_ACTIVITY_ID = "training-downloaded";

    /**
     * Length in days of the studiousness window; the code multiplies it by 24*60*60, so day values
     * here are handled as seconds.
     */
    private static final double STUDIOUSNESS_PERIOD = 7.0;
    /**
     * Score at the start of the window; the index then rises linearly toward 1 as the window
     * fills.
     */
    private static final double DEFAULT_STUDIOUSNESS = 0.5;

    //region Model management
    public static Learner currentLearner() {
        // Opens a Realm instance on the default configuration and delegates to the realm-taking
        // overload.
        return currentLearner(Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration()));
    }

    public static Learner currentLearner(Realm realm) {
        // Populate builds never expose a learner, so callers must handle a null result.
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            return null;
        }

        Learner learner;
        RealmResults<RealmLearner> results = realm.where(RealmLearner.class).findAll();
        if (results.isEmpty()) {
            // No learner stored yet: create one
            realm.beginTransaction();
            // Creation begins and commits its own write transaction, so this branch expects no
            // transaction to be open on the realm.
            learner = EntitiesFactory.insertNewEntity(Learner.class.getSimpleName(), realm);
            realm.commitTransaction();
            ConfigurationManager configurationManager = ConfigurationManager.sharedInstance();
            // With a single-training setup, that training is made accessible and given its initial
            // course in a second transaction, and the change is tracked under the init activity id
            // after the commit.
            if (!configurationManager.multiTrainingEnabled()) {
                Training training = Training.currentTraining();
                realm.beginTransaction();
                training.setAccessible(true);
                TrainingPathUtils.generateInitialCourse(training);
                realm.commitTransaction();
                ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent(TRAINING_INIT_ACTIVITY_ID, training);
            }
        } else {
            if (!realm.isInTransaction()) {
                // The constructor may write default values, so it needs a transaction
                realm.beginTransaction();
                // The query has no sort, so last() is whichever learner row Realm lists last.
                learner = new Learner(results.last());
                realm.commitTransaction();
            } else {
                // Reuses the caller's open transaction, since Realm does not allow beginning a
                // nested one.
                learner = new Learner(results.last());
            }
        }

        return learner;
    }

    public static boolean learnerCreated() {
        // Unlike currentLearner(), this reads the shared default realm from RealmManager instead
        // of opening a new instance.
        return learnerCreated(RealmManager.sharedInstance().getDefaultRealm());
    }

    public static boolean learnerCreated(Realm realm) {
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            return false;
        }

        // True once any learner row exists; unlike currentLearner it never creates one.
        return !realm.where(RealmLearner.class).findAll().isEmpty();
    }

    public Learner(RealmLearner baseRealmLearner) {
        super(baseRealmLearner);

        //Appending firstLaunch if needed
        if (getFirstLaunch() == 0) {
            // A firstLaunch of 0 means unset; it is stamped with the current UTC day, which the
            // studiousness window measures from.
            setFirstLaunch(DateUtils.getCurrentDayUTC(new Date()));
        }

        // An empty language falls back to the application default here, whereas
        // didConfigureWithMap falls back to the current language.
        if (TextUtils.isEmpty(getDefaultLanguageCode()))
            setDefaultLanguageCode(LocalizationManager.sharedInstance().getApplicationDefaultLanguageCode());
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        return new HashMap<>(dictionary);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        // The previous status is read before it is overwritten so the transition below can be
        // detected.
        OpenBadgesStatus previousStatus = OpenBadgesStatus.fromInteger(getOpenBadgesStatus());
        OpenBadgesStatus newStatus = OpenBadgesStatus.fromString(ValuesUtils.stringFromObject(dictionary.get("openBadgesStatus")));
        setOpenBadgesStatus(newStatus.getIntValue());

        // Only the change from ENABLED to EXPIRED clears the flag recording that the user was
        // notified of a sync error; other transitions keep it.
        if (previousStatus == OpenBadgesStatus.ENABLED && newStatus == OpenBadgesStatus.EXPIRED) {
            setUserNotifiedOfOpenBadgesSyncError(false);
        }

        if (TextUtils.isEmpty(getDefaultLanguageCode()))
            setDefaultLanguageCode(LocalizationManager.sharedInstance().getCurrentLanguageCode());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> dictionary) {
        // nothing
    }

    /**
     * Points are summed across all trainings rather than read from the stored total, and
     * badgesCount counts the unlocked badges in this realm.
     */
    public Map<String, Object> convertToMap(Realm realm) {
        Map<String, Object> learner = new HashMap<>();
        learner.put("id", getUid());
        learner.put("firstname", getFirstname());
        learner.put("lastname", getLastname());
        learner.put("lang", getDefaultLanguageCode());

        Map<String, Object> avatar = new HashMap<>();
        // The avatar URL is built from the server image URL, encoded by the local browser server's
        // media URI helper and nested under "avatar".
        avatar.put("url", TOMLocalServer.Companion.encodeMediaUri(getAvatarImageDownloadUrl()));
        learner.put("avatar", avatar);

        learner.put("title", getTitle());
        learner.put("time", getOverallTimeSpent());
        learner.put("points", getTrainingsPoints(realm));
        learner.put("badgesCount", Badge.allUnlockedBadges(realm).size());
        learner.put("completedTrainingsCount", getCompletedTrainings());
        return learner;
    }

    private long getTrainingsPoints(Realm realm) {
        long trainingsPoints = 0;
        // Sums getTotalPoints over every training from allTrainings; for example, trainings with
        // 120 and 30 points give 150.
        List<Training> trainings = Training.allTrainings(realm);
        for (Training training : trainings) {
            trainingsPoints += training.getTotalPoints();
        }
        return trainingsPoints;
    }

    public double getTotalProgress(Realm realm) {
        // Averages getProgress over the trainings downloaded for the current learner and scales by
        // 100; for example, progress values 0.5 and 1.0 give (1.5 / 2) * 100 = 75.
        List<Training> trainings = Training.downloadedTrainingsForLearner(realm, currentLearner(realm));
        double total = 0.0;
        for (Training training : trainings) {
            total += training.getProgress();
        }
        total = (total / trainings.size()) * 100.0;
        return total;
    }

    //endregion

    //region Studiousness Index
    public void refreshLearnerStudiousness(Realm realm) {
        // First, we delete all old activities. This avoid unused entries in the base.
        deleteOldActivities(realm);

        // Now, we get the number of "active" days since the first launch of the app
        long currentDay = DateUtils.getCurrentDayUTC(new Date());

        // The learner is looked up again from the realm, and the score is stored on that row
        // rather than necessarily on this instance.
        Learner learner = Learner.currentLearner(realm);
        long firstLaunch = learner.getFirstLaunch();
        double daysSinceFirstLaunch;
        // If the first launch falls inside the last seven days, the elapsed days are rounded up
        // and capped at 7; otherwise the full 7 days count. For example, a first launch 259200
        // seconds ago gives ceil(3) = 3.
        if (firstLaunch >= currentDay - STUDIOUSNESS_PERIOD * 24 * 60 * 60) {
            daysSinceFirstLaunch = currentDay - firstLaunch;
            daysSinceFirstLaunch = Math.ceil(daysSinceFirstLaunch / (24 * 60 * 60)); // Avoid potential rounding issues
            daysSinceFirstLaunch = Math.min(daysSinceFirstLaunch, STUDIOUSNESS_PERIOD);
        } else {
            daysSinceFirstLaunch = STUDIOUSNESS_PERIOD;
        }

        // We get the number of activities in database (it's a Realm query)
        double numberOfActivities = learner.getLearnerActivities().size();

        // maxDays is the larger of elapsed days and recorded activities, so more activities than
        // elapsed days still produce a weight of at most 1.
        double maxDays = Math.max(daysSinceFirstLaunch, numberOfActivities);
        // The ratio is the fraction of the seven-day window covered, e.g. 3 days gives 3/7 ≈
        // 0.429.
        double studiousnessRatio = maxDays / STUDIOUSNESS_PERIOD;

        // Goes from the default value (ratio 0) up to 1 (full period)
        double studiousness = (DEFAULT_STUDIOUSNESS - DEFAULT_STUDIOUSNESS * studiousnessRatio + 1 * studiousnessRatio);
        // Weighted by the share of active days
        if (maxDays > 0) {
            // For example, 3 elapsed days and 2 activities give a base of 0.5 + 0.5 × 0.429 ≈
            // 0.714, which is weighted by 2/3 to ≈ 0.476. On the first day with no activity,
            // maxDays is 0, so the score stays at 0.5 and the division is skipped.
            studiousness = studiousness * (numberOfActivities / maxDays);
        }

        // And finally, as we cannot exclude studiousness to be more than 1 or less than 0, we bound value
        studiousness = Math.min(Math.max(0.0, studiousness), 1.0);

        // Writing the score, like the pruning above, needs an open write transaction on the realm.
        learner.setStudiousness(studiousness);
    }

    private void deleteOldActivities(Realm realm) {
        // The cutoff is today's UTC day minus seven days in seconds. Activities at or before it
        // are deleted for every learner, not just this one.
        double currentDay = DateUtils.getCurrentDayUTC(new Date());
        currentDay = currentDay - STUDIOUSNESS_PERIOD * 24 * 60 * 60;

        realm.where(LearnerActivity.REALM_CLASS)
                .lessThanOrEqualTo("timestamp", (long) currentDay)
                .findAll()
                .deleteAllFromRealm();
    }

    /**
     * Runs when the learner has a uid and no activity stamped today: it inserts one linked to this
     * learner and then recomputes studiousness. All of its writes need the caller's open write
     * transaction.
     */
    public void addLearnerActivityForToday(Realm realm) {
        if (TextUtils.isEmpty(getUid())) return;
        long today = DateUtils.getCurrentDayUTC(new Date());
        long result = realm.where(LearnerActivity.REALM_CLASS)
                .equalTo("learner.uid", getUid())
                .equalTo("timestamp", today)
                .count();
        if (result != 0) return;
        LearnerActivity activity = EntitiesFactory.insertNewEntity(LearnerActivity.class.getSimpleName(), realm);
        activity.setTimestamp(today);
        activity.setLearner(this);

        // And at last, we refresh the studiousness index...
        refreshLearnerStudiousness(realm);
    }
    //endregion

    public void incrementOverallTimeSpent(double duration) {
        setOverallTimeSpent(getOverallTimeSpent() + duration);
    }

    public void incrementTotalPoints(long totalPoints) {
        setTotalPoints(getTotalPoints() + totalPoints);
    }

    public void incrementCompletedTrainings() {
        setCompletedTrainings(getCompletedTrainings() + 1);
    }

    //region Logout management

    public static void logout() {
        // Fetches the current learner, creating one if none exists, and resets its token before
        // the wipe transaction.
        Learner learner = currentLearner();
        AuthTokenManager.resetAuthenticationToken(learner);
        // The deletions and resets run in one executeTransaction, so they commit together, or are
        // cancelled together if the block throws.
        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(realm -> {
            List<HomeSection> homeSections = HomeSection.allHomeSections(realm);
            for (HomeSection section : homeSections) {
                section.delete();
            }
            // Available trainings are kept but reset to their initial course, locked and cleared
            // of update flags, while unlocked badges are reset rather than deleted.
            List<Training> trainings = Training.availableTrainings(realm);
            for (Training training : trainings) {
                training.resetCourse();
                training.setAccessible(false);
                training.setUpdateAvailable(false);
            }
            List<Badge> badges = Badge.allUnlockedBadges(realm);
            for (Badge badge : badges) {
                badge.reset();
            }
            List<ApplicationEvent> events = ApplicationEvent.allApplicationEvents(realm);
            for (ApplicationEvent event : events) {
                event.delete();
            }

            List<Message> messages = Message.allMessages(realm);
            for (Message message : messages) {
                message.delete();
            }

            List<Communication> communications = Communication.allCommunications(realm);
            for (Communication communication : communications) {
                communication.delete();
            }

            // The theme record and its asset files on disk are removed before the learner row
            // itself is deleted last.
            if (learner.getCurrentTheme() != null) {
                learner.getCurrentTheme().delete();
                AssetsManager.Companion.getThemeInstance().removeAssetsFiles();
            }
            learner.delete();
        });


        // Asset data and public placeholders are refreshed only after the transaction has
        // committed.
        AssetsManager.Companion.defaultInstance().reloadAssetsData();
        StringUtils.resetPublicPlaceholders();
    }

    //endregion

    public String getAvatarImageDownloadUrl() {
        // Resolves the stored avatar image reference to a download URL through the server URL
        // builder.
        return ServerURLBuilder.getImageDownloadUrl(getAvatarImage());
    }

    /**
     * Static variant for ranking entries whose image reference is passed in rather than read from
     * a stored learner.
     */
    public static String getAvatarRankingImageDownloadUrl(String imageUrl) {
        return ServerURLBuilder.getImageDownloadUrl(imageUrl);
    }

    public String getFullName(){
        // Fills the localized display-name pattern from the shared public placeholder values,
        // which logout resets, without escaping.
        String pattern = LocalizationManager.sharedInstance().localizedString("globals.userDisplayName");
        return StringUtils.resolvedStringPlaceholders(pattern, StringUtils.EscapingMethod.NoEscaping, false);
    }

    public boolean learnerLoggedAsGuest() {
        // Guest status requires guest login enabled, no logged-in user and a stored current
        // learner without a uid; it checks that stored learner, not this instance.
        return AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged() && currentLearner().getUid() == null;
    }

    public RealmObject getRealmObject() {
        return realmObject;
    }

    public Object getMetadataValue(String key) {
        // Metadata that is not a Map yields null for every key.
        if (getMetadata() instanceof Map) {
            Map<String, Object> data = (Map<String, Object>) getMetadata();
            if (data != null) {
                return data.get(key);
            }
        }
        return null;
    }

    /**
     * The display name is used only when both first and last names are empty; otherwise first
     * letters are appended from the first name and then the last name, either of which may be
     * empty.
     */
    public static String getInitials(String firstname, String lastname, String displayName) {
        String result = "";
        if (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname))
            result = com.cylelix.framework.utils.StringUtils.concatFirstLetter(result, displayName);
        else {
            result = com.cylelix.framework.utils.StringUtils.concatFirstLetter(result, firstname);
            result = com.cylelix.framework.utils.StringUtils.concatFirstLetter(result, lastname);
        }
        return result;
    }

    public static String getInitials(Learner learner) {
        if (learner == null) return "";
        return getInitials(learner.getFirstname(), learner.getLastname(), learner.getLogin());
    }

    /**
     * optString returns an empty string for missing keys, so an object without names falls back to
     * the login.
     */
    public static String getInitials(JSONObject object) {
        if (object == null) return "";
        String firstname = ValuesUtils.stringFromObject(object.optString("firstname"));
        String lastname = ValuesUtils.stringFromObject(object.optString("lastname"));
        String displayname = ValuesUtils.stringFromObject(object.optString("login"));

        return getInitials(firstname, lastname, displayname);

    }

    /**
     * Uses the same display-name pattern as getFullName, filled from the given names through
     * FIRST_NAME and LAST_NAME placeholders.
     */
    public static String getCompleteName(String firstName, String lastName) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("FIRST_NAME", firstName);
        placeholders.put("LAST_NAME", lastName);
        return LocalizationManager.sharedInstance().localizedStringWithPlaceholders("globals.userDisplayName", placeholders);
    }
}

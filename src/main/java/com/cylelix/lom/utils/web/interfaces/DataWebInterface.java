/*
 * Connects one sequence's web content to the learner's stored progress. The page reads and writes
 * key/value pairs in an in-memory map, then sends them to be saved. init must succeed first: it
 * loads score, success, total time, points, session count, progress and any saved location and
 * suspend data into currentData. set and get work only on that map. send writes success, score,
 * viewed-card count and a resume record on the main thread, then records an activity session. Its
 * duration comes from the page or from time counted by the foreground/background hooks.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DataWebInterface extends BaseWebInterface {

    private static final String TAG = DataWebInterface.class.getSimpleName();

    /**
     * Captured at construction and reused for every sequence lookup.
     */
    private String sequenceID;
    private String trainingID;
    /**
     * Set by each successful init and passed as the session start in send.
     */
    private Date startTime;
    /**
     * Null while time is not being counted.
     */
    private Date lastActiveDate;
    /**
     * Whole seconds counted across foreground periods.
     */
    private long computedDuration;

    /**
     * Stays null until init succeeds, so set, get and send depend on init having returned true.
     */
    Map<String, Object> currentData;

    private static final String LOCATION_KEY = "location";
    private static final String SCORE_KEY = "score";
    private static final String SUCCESS_KEY = "success";
    private static final String PROGRESS_KEY = "progress";
    private static final String TIME_KEY = "time";
    private static final String SUSPEND_DATA_KEY = "suspendData";
    private static final String TOTAL_POINTS_KEY = "totalPoints";
    private static final String TOTAL_TIME_KEY = "totalTime";
    private static final String POINTS_KEY = "points";
    private static final String SESSIONS_COUNT_KEY = "sessionsCount";

    public DataWebInterface(SequenceWebContent content) {
        sequenceID = content.getUid();
        trainingID = content.getTraining().getUid();
    }

    @JavascriptInterface
    public boolean init() {
        // Closed by hand on both return paths.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        Sequence sequence = Sequence.sequenceForTraining(sequenceID, trainingID, realm);
        if (null == sequence) {
            realm.close();
            return false;
        }

        currentData = new HashMap<>();
        currentData.put(SCORE_KEY, sequence.getUserScore());
        currentData.put(SUCCESS_KEY, sequence.isSucceeded());
        currentData.put(TOTAL_TIME_KEY, sequence.getOverallTimeSpent());
        currentData.put(TOTAL_POINTS_KEY, sequence.getTotalPoints());
        // Starts at 0, so send uses the counted time unless the page sets "time".
        currentData.put(TIME_KEY, 0);
        currentData.put(SESSIONS_COUNT_KEY, sequence.getSessionsCount());
        // Percentage of cards viewed, e.g. 3 viewed of 12 cards gives 25.0.
        currentData.put(PROGRESS_KEY, ((double) sequence.getViewedCardsCount()) / ((double) sequence.getCardsCount()) * 100d);

        ArchivableObject previousResult = sequence.getPreviousResult();
        // Location and suspend data are restored only from a map-shaped previous result. Otherwise
        // those keys stay absent.
        if (previousResult instanceof ArchivableMap) {
            Map map = (ArchivableMap) previousResult;
            currentData.put(LOCATION_KEY, map.get(LOCATION_KEY));
            currentData.put(SUSPEND_DATA_KEY, map.get(SUSPEND_DATA_KEY));
        }

        resetStartTime();
        realm.close();

        LogUtils.w(TAG, "init");
        return true;
    }

    @JavascriptInterface
    public String set(String inputData) {
        // Both key and value are read as strings, so a numeric value such as 80 is stored as "80".
        // send converts it back through ValuesUtils.
        String key = this.getStringFromInputJSON(KEY, inputData);
        String value = this.getStringFromInputJSON(VALUE, inputData);

        // An empty key returns null to JavaScript and leaves the map untouched.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        currentData.put(key, value);
        Map<String, Object> map = new HashMap<>();
        map.put(VALUE, value);
        LogUtils.w(TAG, "Set : " + inputData + " / Return : " + JSONUtils.javaMapToJSONObject(map).toString());
        // Echoes the stored value as {"value":...}.
        return JSONUtils.javaMapToJSONObject(map).toString();
    }

    @JavascriptInterface
    public String get(String inputData) {

        String key = this.getStringFromInputJSON(KEY, inputData);

        Map<String, Object> map = new HashMap<>();
        // Every value is returned as a string, including the numbers and booleans loaded by init.
        map.put(VALUE, ValuesUtils.stringFromObject(currentData.get(key)));

        LogUtils.w(TAG, "get : " + inputData + " / Return : " + JSONUtils.javaMapToJSONObject(map).toString());
        return JSONUtils.javaMapToJSONObject(map).toString();
    }

    @JavascriptInterface
    public boolean send() {
        LogUtils.w(TAG, "send session");

        // Counts time on the calling thread before posting, so the period up to this call is
        // included.
        accumulateTime();
        // Lookups and Realm writes are posted to the main thread. send returns true at once,
        // before they run.
        new Handler(Looper.getMainLooper()).post(() -> {
            Sequence sequence = Sequence.sequenceForTraining(sequenceID, trainingID);
            // The same resume record is stored on the sequence and copied into the session data.
            Map<String, Object> previousResult = computePreviousResult(currentData, sequence);
            // register task result

            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequence.setPreviousResult(new ArchivableMap<>(previousResult));
            // Values are read when the posted task runs, so set calls that arrive in the meantime
            // are included.
            boolean succeeded = ValuesUtils.booleanFromObject(currentData.get(SUCCESS_KEY));

            double userScore = ValuesUtils.doubleFromObject(currentData.get(SCORE_KEY));
            double progress = ValuesUtils.doubleFromObject(currentData.get(PROGRESS_KEY));

            sequence.setSucceeded(succeeded);
            sequence.setUserScore(userScore);

            int viewedCardsCount = sequence.getViewedCardsCount();
            // Raises the viewed card count until it reaches the card count matching the progress
            // percentage, but never lowers it.
            double progressCardsCount = progress / 100d * sequence.getCardsCount();
            // Example: progress 50 with 12 cards gives 6.0, which raises 3 viewed to 6. Progress
            // 40 gives 4.8, which raises it to 5.
            while (viewedCardsCount < progressCardsCount) {
                sequence.incrementViewedCardsCount();
                viewedCardsCount++;
            }

            double duration = ValuesUtils.doubleFromObject(currentData.get(TIME_KEY));
            // Keeps the smaller of reported and counted time, and uses counted time when the page
            // reports 0. Example: reported 120 and counted 90 gives 90, while reported 60 gives
            // 60.
            if (duration == 0 || computedDuration < duration) {
                duration = computedDuration;
            }
            // Committed before insertActivity, which runs outside this transaction.
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            ActivitiesTracker.INSTANCE.insertActivity(null, sequence, startTime, duration, true, new ActivitiesTracker.SessionBlock() {
                @Override
                public void configureSession(Session session) {

                    session.setProgress(progress);
                    session.setPoints(ValuesUtils.longFromObject(currentData.get(POINTS_KEY)));
                    ArchivableMap sessionData = new ArchivableMap();
                    sessionData.put(SUCCESS_KEY, succeeded);
                    sessionData.put(SCORE_KEY, userScore);
                    sessionData.put("previousResult", previousResult);
                    session.setData(sessionData);
                }
            });
        });
        return true;
    }

    // Time management

    public void applicationGoesToForeground() {
        lastActiveDate = new Date();
    }

    public void applicationGoesToBackground() {
        accumulateTime();
    }

    private void accumulateTime() {
        if (lastActiveDate != null) {
            // Example: 2500 ms gives 2.5f. The compound assignment narrows the sum to long, so the
            // fraction is dropped.
            computedDuration += (new Date().getTime() - lastActiveDate.getTime()) / 1E3F;
        }
        // Cleared so a second background call adds nothing. Counting resumes only at the next
        // applicationGoesToForeground, because init does not set this field.
        lastActiveDate = null;
    }

    private void resetStartTime() {
        startTime = new Date();
    }

    private Map<String, Object> computePreviousResult(Map<String, Object> currentData, Sequence sequence) {
        Map<String, Object> previousResult = new HashMap<>();
        previousResult.put("type", sequence.sequenceType().getValue());
        // Seconds since the epoch.
        previousResult.put("timestamp", new Date().getTime() / 1000L);

        if (currentData != null) {
            previousResult.put("location", currentData.get(LOCATION_KEY));
            previousResult.put("suspendData", currentData.get(SUSPEND_DATA_KEY));
        }
        return previousResult;
    }


}

/*
 * Schedules reminder notifications for the suggested step of each available training.
 * registerTrainingPathNotifications first decides whether reminders are allowed and cancels every
 * alarm if they are not. It then computes firing dates from each step date plus the configured day
 * offsets, drops dates in the past and groups the rest by exact firing date. Each group gives one
 * localized message and one alarm through NotificationManager, using the first entry's period and
 * training. Outside production and ad hoc builds the alarm is only logged.
 */
package com.cylelix.lom.utils.notifications;

import android.content.Context;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrainingPathNotificationsManager {

    private static final String TAG = TrainingPathNotificationsManager.class.getSimpleName();

    private static TrainingPathNotificationsManager sharedInstance = null;
    public static TrainingPathNotificationsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TrainingPathNotificationsManager();
        }
        return sharedInstance;
    }

    private TrainingPathNotificationsManager() {
    }

    /**
     * Register reminder alarms for the suggested step of each available training
     * Notifications to be fired at a given number of days after the step date, with a given message
     * Never go back to the past to register notifications
     *
     * @param context application context
     */
    public void registerTrainingPathNotifications(Context context) {
        // A push hour of -1 blocks reminders. So does a required login with no logged-in user when
        // guest use is disabled.
        boolean noPushHours = Learner.currentLearner().getPushHour() == -1;
        boolean loginRequired = LoginManager.sharedInstance().loginRequired() && !LoginManager.sharedInstance().userLogged();
        boolean canGuest = AppConfig.sharedInstance().guestEnabled();

        boolean cancelNotifications = noPushHours || (loginRequired && !canGuest);
        if (cancelNotifications) {
            // This removes both tip and reminder alarms, and nothing is scheduled afterwards.
            NotificationManager.sharedInstance().cancelAllAlarms(context);
            return;
        }

        // Get the list of reminders to schedule
        List<String> periods = (List<String>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("pushTrainingPathPeriod");
        // With no periods configured, the method returns without scheduling and without cancelling
        // existing alarms.
        if (periods == null || periods.isEmpty()) {
            return;
        }

        // Period 0 stands for the step date itself
        List<String> periodsForReminders = new ArrayList<>(periods);
        // The configuration list is copied before "0" is inserted at the front, so it is left
        // unchanged. For example, ["1","3"] becomes ["0","1","3"].
        periodsForReminders.add(0, "0");

        // Keep track of current time, and dont accept any alarms with firing date before that time
        Date now = new Date();

        List<Training> trainings = Training.availableTrainings(RealmManager.sharedInstance().getDefaultRealm());
        // Keys are Date objects, which are equal only at the same millisecond. Steps from
        // different trainings that fire at the same moment therefore share one notification.
        Map<Object, List<StepData>> stepsByDate = new HashMap<>();
        for (Training training : trainings) {
            Step suggestedStep = training.getSuggestedStep();
            if (suggestedStep == null)
                continue;

            for (String period : periodsForReminders) {
                int p = Integer.valueOf(period);
                Date firingDate = computeFiringDate(suggestedStep.getDate(), p);
                // For example, a step dated three days ago with period 1 is skipped, while the
                // same step with period 3 fires today at the push hour if that hour has not yet
                // passed.
                if (firingDate.before(now)) {
                    continue;
                }
                StepData stepData = new StepData(suggestedStep, firingDate, p, training.getUid());
                addInSetForKeyIntoMapOfLists(stepsByDate, firingDate, stepData);
            }
        }

        // One notification is built per distinct firing date. HashMap iteration gives no defined
        // order.
        for (List<StepData> steps : stepsByDate.values()) {
            registerNotificationForStep(context, steps);
        }
    }

    /**
     * Adds the period in days to the given date, then sets the push hour. For example, 10 March
     * 18:20 with period 1 and push hour 8 gives 11 March 08:00:00. Milliseconds stay as in the
     * source date.
     */
    private Date computeFiringDate(Date date, int period) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, period);
        // We scheduled the notification at the right time corresponding to the hour of push
        calendar.set(Calendar.HOUR_OF_DAY, Learner.currentLearner().getPushHour());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Returns true if any entry has period 0, meaning some step is due on its own date. This
     * selects the "today" message wording over the "late" wording.
     */
    private boolean checkIfHasActivitiesOnFireDate(List<StepData> steps) {
        for (StepData stepData : steps) {

            if (stepData.period == 0) {

                return true;

            } else continue;

        }
        return  false;
    }

    private void registerNotificationForStep(Context context, List<StepData> steps) {
        int hiddenActivitiesCount = steps == null ? 0 : steps.size();
        boolean hasActivitiesOnFireDate = checkIfHasActivitiesOnFireDate(steps);
        StepData firstStepData = steps.get(0);
        Step step = firstStepData.step;
        Map<String, String> params = new HashMap<>();
        params.put("ACTIVITY_TITLE", step.getSequence().getTitle());
        // The count is the group size, and the title comes from the first step's sequence.
        params.put("ACTIVITIES_COUNT", String.valueOf(hiddenActivitiesCount));

        if (hiddenActivitiesCount == 0) {
            // nothing to notify
            return;
        }
        String messageKey;
        // Four keys are possible: one activity or many, due today or late.
        if (hiddenActivitiesCount == 1) {

            messageKey = hasActivitiesOnFireDate ? "Push.trainingPath.today.oneActivity.message" : "Push.trainingPath.late.oneActivity.message";

        } else messageKey = hasActivitiesOnFireDate ? "Push.trainingPath.today.manyStep.message" : "Push.trainingPath.late.manySteps.message";

        String message = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(messageKey, params);
        if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
            // The first entry's period becomes part of the alarm's action, which
            // NotificationManager uses to identify the alarm when cancelling it.
            NotificationManager.sharedInstance().setAlarmForTrainingPath(context, firstStepData.firingDate, message, null, firstStepData.period, firstStepData.trainingID);
        } else {
            LogUtils.i(TAG, "Alarm set for " + new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault()).format(firstStepData.firingDate) + " message: " + message);
        }
    }

    /**
     * Gets the list for the key, creating and storing an empty one first if needed, then appends
     * the entry. Duplicates are kept.
     */
    private static void addInSetForKeyIntoMapOfLists(Map<Object, List<StepData>> map, Object key, StepData stepData) {

        List<StepData> steps = map.get(key);
        if (steps == null) {
            steps = new ArrayList<>();
            map.put(key, steps);
        }

        steps.add(stepData);
    }

    /**
     * One candidate reminder: the step, when to fire, the offset in days from the step date, and
     * the training UID used for the deeplink.
     */
    private class StepData {
        public Step step;
        public Date firingDate;
        public int period;
        public String trainingID;

        StepData (Step step, Date firingDate, int period, String id) {
            this.step = step;
            this.firingDate = firingDate;
            this.period = period;
            this.trainingID = id;
        }
    }
}

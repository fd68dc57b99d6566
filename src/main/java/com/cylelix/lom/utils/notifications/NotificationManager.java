package com.cylelix.lom.utils.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.SplashActivity;
import com.cylelix.lom.utils.DeeplinkManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.push.PushWooshNotificationFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NotificationManager {

    private static NotificationManager sharedInstance;

    public static NotificationManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NotificationManager();
        }
        return sharedInstance;
    }

    private static final String DEEPLINK_QUERY = "name=showcontent&training=";

    private static final int TYPE_TIP = 0;
    private static final int TYPE_REMINDER = 1;
    private static String ACTION_REMINDER = "com.cylelix.tom.sampleclient.academy.TRAINING_PATH_REMINDER_";
    private static String ACTION_TIP = "com.cylelix.tom.sampleclient.academy.TIP_REMINDER_";
    private static final String TAG = "NotificationManager";

    /**
     * Fixed seed, so the sequence of notification ids is the same on every process start.
     */
    private Random random = new Random(12431686743286L);

    private NotificationManager() {
    }

    /**
     * Compute the notification to be presented at a given date and time
     * @param context application context
     * @param message notification message
     * @param sound sound to play when presenting the notification
     * @param period period to be used so that we can cancel the notification in cancelReminders()
     */
    private PendingIntent getTrainingPathNotificationPendingIntent(Context context, String message, Uri sound, int period, int type, String trainingId) {

        // The channel must exist before building against "tom_channel_01", or on newer Android
        // versions the notification is not shown.
        PushWooshNotificationFactory.createNotificationChannel(context);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, "tom_channel_01");

        String title = context.getString(R.string.app_name_override);

        notificationCompat.setContentTitle(title);
        notificationCompat.setContentText(message);
        notificationCompat.setTicker(message);
        notificationCompat.setSmallIcon(R.drawable.ic_tom_notifications);

        if (sound == null) {
            notificationCompat.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else {
            notificationCompat.setSound(sound);
            notificationCompat.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        notificationCompat.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        notificationCompat.setAutoCancel(true);
        Intent intent = new Intent(context, SplashActivity.class);

        // The deeplink intent replaces the splash intent entirely; callers always pass a non-null
        // value, since they prefix DEEPLINK_QUERY.
        if (trainingId != null)
            intent = DeeplinkManager.deeplinkIntent(trainingId);

        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);

        // Request code 0 and no flags for every alarm, so all content intents share one
        // PendingIntent and keep the extras of the first one created.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notificationCompat.setContentIntent(resultPendingIntent);

        Notification notification = notificationCompat.build();

        // The notification is wrapped in a broadcast intent for NotificationPublisher; the action and data
        // identify the alarm so that it can be replaced or cancelled later
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("notification", notification);
        // A new random id per alarm, so two notifications shown together do not replace each
        // other.
        notificationIntent.putExtra("notification-id", random.nextInt());

        // Any type other than 0 counts as a reminder.
        String action = type == 0 ? ACTION_TIP : ACTION_REMINDER;
        action += String.valueOf(period);
        notificationIntent.setAction(action);
        notificationIntent.setData(Uri.parse("myalarms://" + action));

        // FLAG_UPDATE_CURRENT means scheduling the same type and period again replaces the extras,
        // and the alarm set below replaces the earlier time.
        return PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Register an alarm to ring for a given time with a given message and a given period
     * @param context application context
     * @param date when the alarm should ring
     * @param message message to be communicated to the user
     * @param sound custom sound to be played along with the text
     * @param period period used to identify the alarm so that it can be cancelled
     */
    public void setAlarmForTip(Context context, Date date, String message, Uri sound, int period, String trainingId) {
        // The training id goes in as a deeplink query, e.g. "name=showcontent&training=abc"; a
        // null id becomes the text "null".
        setAlarm(context, date, message, sound, period, TYPE_TIP, DEEPLINK_QUERY+trainingId);
    }

    public void setAlarmForTrainingPath(Context context, Date date, String message, Uri sound, int period, String trainingId) {

        setAlarm(context, date, message, sound, period, TYPE_REMINDER, DEEPLINK_QUERY+trainingId);
    }

    /**
     * The trainingId parameter here already holds the full deeplink query, not a bare id.
     */
    private void setAlarm(Context context, Date date, String message, Uri sound, int period, int type, String trainingId) {

        PendingIntent pendingIntent = getTrainingPathNotificationPendingIntent(context, message, sound, period, type, trainingId);
        long mgsInFuture = date.getTime();

        // Now that we have the pendingIntent, we register it in the AlarmManager with the time at which it should be notified.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Exact and allowed while idle, so the alarm fires at the push hour even in Doze; if
            // the time is already past, it fires right away.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, mgsInFuture, pendingIntent);
        }
    }

    /**
     * Cancel all pending notifications set in the past using periods in the list "pushTrainingPathPeriod" of the server configuration.
     * @param context application context
     */
    private void cancelReminders(Context context) {
        // The periods must match the strings used when scheduling, since the action and URI have
        // to be equal for cancel() to find the alarm.
        List<String> periods = (List<String>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("pushTrainingPathPeriod");
        if (periods == null) {
            return;
        }

        // Cancels all previously set reminders
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String period : periods) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);

            // Extras are not part of PendingIntent matching, so an intent without the notification
            // still matches the scheduled one.
            String action = ACTION_REMINDER + period;
            notificationIntent.setAction(action);
            notificationIntent.setData(Uri.parse("myalarms://" + action));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }

        // Logged even when the alarm manager is missing and nothing was cancelled.
        LogUtils.i(TAG, "Cancelling previously set reminders");
    }

    /**
     * Cancel all pending notifications set in the past using periods in the list "tipsPeriod" of the server configuration.
     * @param context application context
     */
    private void cancelTips(Context context) {
        // Periods removed from the server list since scheduling are no longer cancelled here.
        List<String> periods = (List<String>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("tipsPeriod");
        if (periods == null) {
            return;
        }

        // Cancels all previously set tips
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String period : periods) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);

            String action = ACTION_TIP + period;
            notificationIntent.setAction(action);
            notificationIntent.setData(Uri.parse("myalarms://" + action));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }

        LogUtils.i(TAG, "Cancelling previously set tips");
    }

    /**
     * Cancel all alarms, reminders and tips
     * @param context application context
     */
    public void cancelAllAlarms(Context context) {
        cancelReminders(context);
        cancelTips(context);
    }

    public boolean notificationsEnabled(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    public void showNotificationDisabledDialog(Context context){
        String appName = LocalizationManager.sharedInstance().localizedString("globals.settings.appName");
        Map<String, String> params = new HashMap<>();
        params.put("SETTINGS_APP_NAME", appName);
        String message = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("UserAccountViewController.pushDisabled.message", params);

        DialogUtils.Builder()
                .iconLottie(R.raw.animation_stop_ring)
                .title("UserAccountViewController.pushDisabled.title")
                .messageText(message)
                .positiveText(appName)
                .positiveAction((v) -> NavigationUtils.startInstalledAppDetailsActivity(context))
                .negative("globals.later")
                .buildAndShow();
    }
}

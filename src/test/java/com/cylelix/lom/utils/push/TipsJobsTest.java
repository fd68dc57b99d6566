package com.cylelix.lom.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.app.NotificationCompat;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminder jobs: the tips of the sequences a learner has seen and the steps of her training path, sent to the device as notifications. */
public class TipsJobsTest extends SequenceJobs {

    @Test
    public void tipOfAViewedSequenceIsNotifiedTheNextDayAndOpensTheTraining() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-cards");
        // Showing its first page marks the sequence as seen, which schedules its tip.
        page(0);
        ShadowAlarmManager.ScheduledAlarm tip = alarmSetWhenTheMainScreenStops("TIP_REMINDER_1");

        // The application configuration's first tip period is 1 day, at her push hour.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, Learner.currentLearner().getPushHour());
        // Compared in whole hours (3,600,000 ms): the alarm falls in her push hour tomorrow,
        // whatever the minutes.
        assertEquals(tomorrow.getTimeInMillis() / 3_600_000, tip.getTriggerAtMs() / 3_600_000);
        // The tip keeps that date, to be shown in the app once it has passed.
        assertEquals(tip.getTriggerAtMs(), Tip.firedTips(RealmManager.sharedInstance().getDefaultRealm()).get(0).getFireDate().getTime());

        ringAndOpen(tip, "Écoutez d'abord, proposez ensuite.");
    }

    @Test
    public void trainingPathStepNotDoneIsRemindedTheDayAfterItsDateAndOpensTheTraining() {
        // Her profiling answers put the listener's activity on her training path, from today.
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-profiling");
        idleUntilShown("Commencer");
        tap("Commencer");
        page(0);
        settle();
        tap("Je lui pose des questions.");
        page(1);
        settle();
        tap("Je sors le contrat.");
        page(2);
        idleUntilShown("Vous partez des besoins du client.");
        // The profiling answers above put the cards sequence on her path as the suggested step.
        Step step = training("training-sales").getSuggestedStep();
        assertEquals("seq-sales-cards", step.getSequence().getUid());

        // The configuration's first reminder period is 1 day after the step's date, at her push hour.
        ShadowAlarmManager.ScheduledAlarm reminder = alarmSetWhenTheMainScreenStops("TRAINING_PATH_REMINDER_1");
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.setTime(step.getDate());
        dayAfter.add(Calendar.DAY_OF_YEAR, 1);
        dayAfter.set(Calendar.HOUR_OF_DAY, Learner.currentLearner().getPushHour());
        // In whole hours again: the reminder falls on the day after the step's date, at her push
        // hour.
        assertEquals(dayAfter.getTimeInMillis() / 3_600_000, reminder.getTriggerAtMs() / 3_600_000);

        ringAndOpen(reminder, "You are late on Découvrir le besoin.");
    }

    /** She opens the terms from her profile tab, another of the app's screens: the main screen stops and sets its alarms. */
    private ShadowAlarmManager.ScheduledAlarm alarmSetWhenTheMainScreenStops(String action) {
        ((ViewGroup) current().findViewById(R.id.bottom_navigation)).getChildAt(3).performClick();
        idleUntil(() -> fragment() instanceof ProfileV2Fragment, "the profile");
        tap(localized(DashboardType.TOS.getLocalizableKey()));
        // Opening the terms moves her to another screen, so the main screen stops and sets its
        // alarms.
        awaitScreen(TOSActivity.class);

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm found = null;
        // Actions end with the name looked for. The last alarm that matches is the one kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (Shadows.shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(action)) {
                found = alarm;
            }
        }
        // On failure, every scheduled alarm is listed in the message.
        assertNotNull(alarms.getScheduledAlarms().toString(), found);
        return found;
    }

    /** The alarm rings and the app posts its notification; her tap on it opens the screen that takes its link: the training. */
    private void ringAndOpen(ShadowAlarmManager.ScheduledAlarm alarm, String text) {
        try {
            // Sending the alarm's intent stands for its ringing.
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted.
        idleUntil(() -> Shadows.shadowOf(tray).size() == 1, "the notification");
        Notification notification = Shadows.shadowOf(tray).getAllNotifications().get(0);
        assertEquals(text, notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        try {
            // Sending its content intent stands for her tap.
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The activity started by the tap is resolved to the screen that takes its link, then
        // shown.
        Intent link = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        show(link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())));
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        idleUntilShown("Vendre avec assurance");
    }
}

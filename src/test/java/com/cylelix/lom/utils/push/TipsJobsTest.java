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

/** The tip jobs: the tips of the sequences a learner has seen, sent to the device as notifications in the days after. */
public class TipsJobsTest extends SequenceJobs {

    @Test
    public void tipOfAViewedSequenceIsNotifiedTheNextDayAndOpensTheTraining() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-cards");
        page(0);
        // She opens the terms from her profile tab, another of the app's screens: the main screen stops.
        ((ViewGroup) current().findViewById(R.id.bottom_navigation)).getChildAt(3).performClick();
        idleUntil(() -> fragment() instanceof ProfileV2Fragment, "the profile");
        tap(localized(DashboardType.TOS.getLocalizableKey()));
        awaitScreen(TOSActivity.class);

        // The application configuration's first tip period is 1 day, at her push hour.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm tip = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (Shadows.shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("TIP_REMINDER_1")) {
                tip = alarm;
            }
        }
        assertNotNull(alarms.getScheduledAlarms().toString(), tip);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, Learner.currentLearner().getPushHour());
        assertEquals(tomorrow.getTimeInMillis() / 3_600_000, tip.getTriggerAtMs() / 3_600_000);
        // The tip keeps that date, to be shown in the app once it has passed.
        assertEquals(tip.getTriggerAtMs(), Tip.firedTips(RealmManager.sharedInstance().getDefaultRealm()).get(0).getFireDate().getTime());

        // The alarm rings: the system hands its broadcast to the app, which posts the tip.
        try {
            tip.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> Shadows.shadowOf(tray).size() == 1, "the tip's notification");
        Notification notification = Shadows.shadowOf(tray).getAllNotifications().get(0);
        assertEquals("Écoutez d'abord, proposez ensuite.", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        // Her tap on it: the system opens the screen that takes the tip's link, which shows the training.
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Intent link = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        show(link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())));
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        idleUntilShown("Vendre avec assurance");
    }
}

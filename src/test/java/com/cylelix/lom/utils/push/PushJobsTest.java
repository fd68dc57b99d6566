package com.cylelix.lom.utils.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.cylelix.lom.MyFirebaseMessagingService;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The push jobs: a Pushwoosh message that Google's push service hands to the app. */
public class PushJobsTest extends SocialJobs {

    @Test
    public void pushWithALinkWhileInTheAppOffersToOpenIt() {
        logInInFront("alice", "alice-pass");

        RemoteMessage push = new RemoteMessage.Builder("tom@fcm.googleapis.com")
                .addData("pw_msg", "1")
                .addData("title", "New in Onboarding")
                .addData("l", "/deeplink?name=showContent&training=training-onboarding")
                .build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        idleUntilShown("New in Onboarding");
        tap(localized("globals.open"));

        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
    }

    @Test
    public void duelPushWithoutAnOpponentOpensTheDuel() {
        logInInFront("alice", "alice-pass");

        RemoteMessage push = new RemoteMessage.Builder("tom@fcm.googleapis.com")
                .addData("pw_msg", "1")
                .addData("title", "Bob Durand challenges you")
                .addData("u", "{\"type\": \"duel\", \"duelId\": \"duel-1\", \"duelMessage\": \"A toi !\","
                        + " \"trainingId\": \"training-sales\", \"activityId\": \"seq-sales-duel\"}")
                .build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        idleUntilShown("Bob Durand challenges you");
        tap(localized("globals.open"));

        // The duel's dialog, in the training's language, with no opponent to show.
        idleUntilShown("A toi !");
        idleUntilShown("ACCEPTER");
    }

    /** Logs in, dismisses the licence refusal and has the host tell the app it is in front. */
    private void logInInFront(String login, String password) {
        logInToMainScreen(login, password);
        // The licence refusal comes first in the app's queue of messages.
        tap("OK");
        // The host tells the app it is in front.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.pid = Process.myPid();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
    }
}

package com.cylelix.lom;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.tos.TOSActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The account reminder of tablets. The main screen times its absences with the device's clock,
 * which under Robolectric is the looper's clock once the class is instrumented.
 */
@Config(qualifiers = "w1280dp-h800dp-xhdpi", instrumentedPackages = "com.cylelix.lom.AbstractMainActivity")
public class AccountReminderTest extends SocialJobs {

    /**
     * Runs at the tablet size the class's configuration sets, since the reminder is shown on
     * tablets.
     */
    @Test
    public void mainScreenBackAfterTheConfiguredDelayShowsWhoIsLoggedIn() {
        MultiMainActivity main = logInToMainScreen("alice", "alice-pass");
        // Taken before leaving the screen. One child means the reminder is shown, none means it is
        // gone.
        ViewGroup reminder = main.findViewById(R.id.account_reminder_layout);
        tab(PROFILE_TAB, ProfileV2Fragment.class);
        tap(localized(DashboardType.TOS.getLocalizableKey()));
        awaitScreen(TOSActivity.class);
        // The application configuration's accountReminderDelay is 5 minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));

        // Closing the terms resumes the main screen, which then measures how long it was away.
        current().findViewById(R.id.closeButton).performClick();
        idleUntilShown(Learner.currentLearner().getFullName());
        assertEquals(1, reminder.getChildCount());
        tap(localized("globals.continue"));
        // Continue removes the reminder's view from the layout.
        idleUntil(() -> reminder.getChildCount() == 0, "the reminder to go");
    }
}

/*
 * Tests of the profile tab and of the settings' contact page, each starting from a logged-in main
 * screen set up by SocialJobs. Actions that hand off to other apps are checked through the intents
 * Robolectric records as started, which startedElsewhere pops one at a time in the order they were
 * started. The contact test therefore has to tap mail, share and rate in that order and read one
 * intent after each tap.
 */
package com.cylelix.lom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.dashboard.DashboardFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/** The profile jobs: the learner's own profile from the server, and the settings' dashboard (legal pages, contact page). */
public class ProfileJobsTest extends SocialJobs {

    @Test
    public void learnerSeesHerProfile() {
        logInToMainScreen("alice", "alice-pass");
        tab(PROFILE_TAB, ProfileV2Fragment.class);

        idleUntilShown("Alice Martin");
        idleUntilShown("Sales advisor");
    }

    @Test
    public void learnerWritesSharesAndRatesFromTheContactPage() {
        // The device's mail app:
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Registers an activity that answers ACTION_SENDTO with a mailto URI, so the mail intent
        // can resolve on the host.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        ShadowPackageManager device = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.addActivityIfNotPresent(mailApp);
        device.addIntentFilterForActivity(mailApp, mailto);
        logInToMainScreen("alice", "alice-pass");
        tab(PROFILE_TAB, ProfileV2Fragment.class);

        Shadows.shadowOf(current()).clickMenuItem(R.id.action_settings);
        String contact = localized("SettingsViewController.contact.caption");
        idleUntilShown(contact);
        tap(contact);

        DashboardFragment dashboard = awaitFragment(DashboardFragment.class);
        ViewPager pager = dashboard.requireView().findViewById(R.id.view_pager);
        // The contact caption opens the dashboard on its second page (index 1), not the first.
        assertEquals(1, pager.getCurrentItem());
        idleUntilShown(localized("ContactViewController.mail.button"));
        tap(localized("ContactViewController.mail.button"));
        // The mail intent carries the recipient as the scheme-specific part of its mailto URI.
        Intent mail = startedElsewhere();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart());

        tap(localized("ContactViewController.share.button"));
        // Sharing goes through a chooser, so the actual ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent share = startedElsewhere().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example.com"));

        tap(localized("SocialUtils.rateUs.rateApplication.button"));
        idleUntilShown(localized("SocialUtils.rateUs.android.message"));
        ListView choices = shownView(ListView.class);
        // The first entry of the rating dialog opens the store page built from the app's own
        // package name.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        assertEquals("market://details?id=" + current().getPackageName(), startedElsewhere().getDataString());
    }

    /** The intent the app just handed to another app (which is not on this host). */
    private static Intent startedElsewhere() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity, and null means no new activity was started.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }
}

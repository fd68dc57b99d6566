package com.cylelix.lom.profile;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.dashboard.DashboardFragment;

import org.junit.Test;
import org.robolectric.Shadows;

/** The profile jobs: the learner's own profile from the server, and the settings' legal pages (dashboard). */
public class ProfileJobsTest extends SocialJobs {

    @Test
    public void learnerSeesHerProfile() {
        logInToMainScreen("alice", "alice-pass");
        tab(PROFILE_TAB, ProfileV2Fragment.class);

        idleUntilShown("Alice Martin");
        idleUntilShown("Sales advisor");
    }

    @Test
    public void learnerOpensTheContactPageFromTheSettings() {
        logInToMainScreen("alice", "alice-pass");
        tab(PROFILE_TAB, ProfileV2Fragment.class);

        Shadows.shadowOf(current()).clickMenuItem(R.id.action_settings);
        String contact = localized("SettingsViewController.contact.caption");
        idleUntilShown(contact);
        tap(contact);

        DashboardFragment dashboard = awaitFragment(DashboardFragment.class);
        ViewPager pager = dashboard.requireView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        idleUntilShown(localized("ContactViewController.mail.button"));
    }
}

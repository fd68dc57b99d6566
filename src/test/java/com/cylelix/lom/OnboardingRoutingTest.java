/*
 * Checks the first screen that SplashActivity, DeeplinkActivity and ForwardActivity start for a
 * given learner state, without clicking through anything. Each test builds an activity controller,
 * runs it through setup, and reads the first intent the application queued. The logged state is
 * written straight into the default Realm learner, and the onboarding flags straight into
 * preferences, so no server or UI is involved.
 */
package com.cylelix.lom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Which screen the start (SplashActivity) and the deep links (DeeplinkActivity, ForwardActivity)
 * open for a learner's state: the first of video introduction, login, introduction, welcome that
 * applies, else the main screen. Runs under LOMCoreApplication with the shipped configuration,
 * which requires a login.
 */
public class OnboardingRoutingTest extends AppTest {

    @Test
    public void nobodyLoggedIsAskedToLogIn() {
        // This precondition confirms the configuration under test really requires a login; the
        // route expected below depends on it.
        assertTrue(LoginManager.sharedInstance().loginRequired());

        String started = startedBy(Robolectric.buildActivity(SplashActivity.class));

        // The expected screen depends on the bundled assets. A video introduction or its
        // placeholder means VideoIntroductionActivity; neither means LoginActivity.
        boolean hasVideoIntroduction = AssetsManager.Companion.sharedInstance().fileExists(ImageResources.VIDEO_INTRODUCTION_VIDEO)
                || AssetsManager.Companion.sharedInstance().fileExists(ImageResources.VIDEO_INTRODUCTION_PLACEHOLDER);
        assertEquals((hasVideoIntroduction ? VideoIntroductionActivity.class : LoginActivity.class).getName(), started);
    }

    @Test
    public void loggedLearnerSeesTheIntroductionOnceThenTheMainScreen() {
        logIn();

        // Right after a login, with neither onboarding flag set, the introduction comes first.
        assertEquals(IntroductionActivity.class.getName(), startedBy(Robolectric.buildActivity(SplashActivity.class)));

        // Both flags are needed; with only the introduction flag set, the welcome screen would
        // still stand before the main screen.
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        assertEquals(MultiMainActivity.class.getName(), startedBy(Robolectric.buildActivity(SplashActivity.class)));
    }

    @Test
    public void deepLinkReachesTheMainScreenWithItsOptions() {
        logIn();
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);

        // The link uses the package name as its scheme; its query parameters name and training are
        // expected to be passed on.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getPackageName() + "://deeplink?name=showContent&training=t1"));
        ActivityController<DeeplinkActivity> controller = Robolectric.buildActivity(DeeplinkActivity.class, link);
        Intent next = nextStarted(controller);

        assertEquals(MultiMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen receives the link's query parameters inside a Bundle stored under
        // "arg_options".
        Bundle options = next.getBundleExtra("arg_options");
        assertEquals("showContent", options.getString("name"));
        assertEquals("t1", options.getString("training"));
        // After forwarding, the deep-link screen closes itself, so Back does not return to it.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void logoutRedirectOffersTheLoginAndClosesTheForwardScreen() {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.cylelix.lom.forward://globals.saml.didlogout"));
        ActivityController<ForwardActivity> controller = Robolectric.buildActivity(ForwardActivity.class, redirect);
        String started = nextStarted(controller).getComponent().getClassName();

        // Either screen is accepted because, as in the first test, the choice depends on whether
        // video introduction assets ship.
        assertTrue(started.equals(VideoIntroductionActivity.class.getName()) || started.equals(LoginActivity.class.getName()));
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Setting a uid and loginComplete on the current learner is all it takes for userLogged() to
     * report true; the assert guards that assumption.
     */
    private static void logIn() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        Learner learner = Learner.currentLearner(realm);
        // Realm only allows writes on managed objects inside a transaction, so both setters sit
        // between begin and commit.
        realm.beginTransaction();
        learner.setUid("learner-1");
        learner.setLoginComplete(true);
        realm.commitTransaction();
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    private static String startedBy(ActivityController<?> controller) {
        return nextStarted(controller).getComponent().getClassName();
    }

    private static Intent nextStarted(ActivityController<?> controller) {
        // setup() takes the activity through create, start and resume, which is where these
        // screens start the next one.
        controller.setup();
        // The intent is removed from the application's queue as it is read, and it is null when
        // nothing started; callers then fail with a NullPointerException.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

/*
 * Drives the app's account flows end to end under Robolectric: the login screens and dialogs, the
 * screens that follow, and the server behind server(), whose clock and settings some tests move.
 * Each test launches or logs in through the helpers inherited from SocialJobs, acts through taps
 * and dialogs, and then checks both the screen reached and LoginManager's logged state. The
 * private helpers find a dialog by its window root, so the screen underneath it is never clicked
 * by mistake. Tests that use configure() change the login configuration before the first launch,
 * which is why it always comes first.
 */
package com.cylelix.lom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.session.SessionManager;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;
import com.cylelix.lom.welcome.WelcomeActivity;
import com.cylelix.lom.wsTom.services.api.Authentication;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The account jobs: the ways in (SCORM code, token link, WeChat), the terms, lost password, log out. */
public class AccountJobsTest extends SocialJobs {

    @Test
    public void introductionCarouselThenWelcomeLeadToTheMainScreen() {
        launch();
        IntroductionActivity introduction = (IntroductionActivity) logIn("alice", "alice-pass");
        ViewPager pages = introduction.findViewById(R.id.view_pager);
        // The page count must be known before jumping. With no adapter, getCount() would throw,
        // and with a single page the jump to getCount() - 1 would land on page 0 and test nothing.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 1, "the introduction's pages");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idleUntil(() -> introduction.findViewById(R.id.continue_button) != null && introduction.findViewById(R.id.continue_button).isShown(), "the last page's button");
        introduction.findViewById(R.id.continue_button).performClick();

        awaitScreen(WelcomeActivity.class);
        tap(localized("globals.continue"));
        awaitScreen(MultiMainActivity.class);
        launch();
        awaitScreen(MultiMainActivity.class);
    }

    @Test
    public void lostPasswordIsResetAfterTheSecretQuestion() {
        launch();
        current().findViewById(R.id.forgotten_password_text_view).performClick();
        // The send label is uppercased here because the dialog shows it that way; answerInDialog
        // compares it without regard to case.
        idleUntilShown(localized("globals.send").toUpperCase());
        answerInDialog("alice");

        // The second dialog only appears once the server has accepted the login typed in the first
        // one.
        idleUntilShown("Name of your first pet?");
        answerInDialog("Rex");

        WebView page = awaitScreen(InAppBrowserActivity.class).findViewById(R.id.webView);
        // The URL doubles as the failure message, so a failing run shows what was loaded instead.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl(), Shadows.shadowOf(page).getLastLoadedUrl().contains("/password/reset/"));
    }

    @Test
    public void learnerLogsOutFromHerSettings() {
        logInToMainScreen("alice", "alice-pass");
        tab(PROFILE_TAB, ProfileV2Fragment.class);
        tap(localized("HomeMenuViewController.logout.caption"));
        idleUntilShown(localized("SettingsViewController.confirmLogout.message"));
        // The confirmation is looked up by its message, so only that dialog's Yes is tapped.
        tapIn(localized("SettingsViewController.confirmLogout.message"), localized("globals.yes"));

        awaitScreen(LoginActivity.class);
        assertFalse(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void tokenLinkLogsTheLearnerIn() {
        logInToMainScreen("alice", "alice-pass");
        // The token is read while the learner is still logged in, so it can be replayed in the
        // deep link after the logout.
        String token = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner());
        LoginManager.showLogoutDialog(current());
        idleUntilShown(localized("SettingsViewController.confirmLogout.message"));
        tapIn(localized("SettingsViewController.confirmLogout.message"), localized("globals.yes"));
        awaitScreen(LoginActivity.class);

        // The deep link's scheme is the package name, and its query carries name=autoLogin with
        // the token as authToken; DeeplinkActivity is set as the explicit target.
        show(new Intent(Intent.ACTION_VIEW, Uri.parse(current().getPackageName() + "://deeplink?name=autoLogin&authToken=" + token),
                current(), DeeplinkActivity.class));
        // Both conditions are needed, because the login state can flip before the login screen
        // gives way.
        idleUntil(() -> LoginManager.sharedInstance().userLogged() && !(current() instanceof LoginActivity), "the login to complete");
        assertEquals("learner-alice", Learner.currentLearner().getUid());
    }

    @Test
    public void loginOnAnotherDeviceLogsOutWithTheMessage() throws Exception {
        logInToMainScreen("alice", "alice-pass");
        // A one-slot array lets the subscribe lambda store the response, since a local captured by
        // a lambda must be effectively final.
        JSONObject[] other = {null};
        // A second auth with the same credentials stands in for another device; the app under test
        // learns of it only after the relaunch below.
        Authentication.auth(new JSONObject().put("appId", AppConfig.sharedInstance().serverApplicationID()).put("login", "alice").put("password", "alice-pass"))
                .subscribe(response -> other[0] = response);
        idleUntil(() -> other[0] != null, "the login on another device");
        server().advanceClock(121);

        launchAndAcceptTheForcedLogout("AppDelegate.tom.appAccessExpired.message");
    }

    @Test
    public void sessionLeftUnusedOnTheServerLogsOutWithTheMessage() {
        logInToMainScreen("alice", "alice-pass");
        server().settings().sessionTimeoutSeconds(60);
        // This is one second past the 60-second timeout just set, so the session is stale when the
        // app next talks to the server.
        server().advanceClock(61);

        launchAndAcceptTheForcedLogout("AppDelegate.sessionExpired.message");
    }

    @Test
    public void sessionExpiresAfterTheConfiguredDelay() {
        configure("\"login\": {\"sessionExpirationDelay\": 60}");
        logInToMainScreen("alice", "alice-pass");
        // The login date must exist before it is backdated below, or getTime() would throw on
        // null.
        idleUntil(() -> SessionManager.INSTANCE.getLastLoginDate() != null, "the session's start");
        // An hour and a minute later:
        PreferencesUtils.set(PreferencesUtils.Keys.USER_LOGIN_TIME, SessionManager.INSTANCE.getLastLoginDate().getTime() - 61 * 60 * 1000L);

        // The relaunch must notice the backdated login time and land on the login screen.
        launch();
        awaitScreen(LoginActivity.class);
    }

    @Test
    public void weChatLoginGoesOnWithTheCodeWeChatHandsBack() {
        launch();
        current().findViewById(R.id.wechat_button).performClick();
        // One second of main-looper time lets the click's asynchronous work start the outside
        // activity before the test reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity hands back the first intent queued since the last read, so
        // nothing may start another activity in between.
        Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // WeChat, not on this host, answers through WXEntryActivity, which hands the code on so:
        EventBus.getDefault().post(new WeChatLoginCodeEvent("wechat-alice"));

        idleUntil(() -> !(current() instanceof LoginActivity), "the login screen to give way");
        // The terms screen appears only when the server still asks for acceptance, so the test
        // accepts conditionally.
        if (current() instanceof TOSActivity) {
            tap(localized("globals.accept"));
        }
        idleUntil(() -> LoginManager.sharedInstance().userLogged(), "the login to complete");
        assertEquals("learner-alice", Learner.currentLearner().getUid());
    }

    @Test
    public void webLoginOpensTheServersLoginPage() {
        // With the saml method the login happens in a web view loading the server's
        // /api/v3/web/login; no native form is used.
        configure("\"login\": {\"method\": \"saml\"}");
        launch();

        // Both the web view and a loaded URL must exist before the URL is compared, since the page
        // loads asynchronously.
        idleUntil(() -> current().findViewById(R.id.webView) != null && loadedUrl(current().findViewById(R.id.webView)) != null, "the login page");
        assertEquals("http://" + server().domain() + "/api/v3/web/login", loadedUrl(current().findViewById(R.id.webView)));
    }

    @Test
    public void guestGetsInWithoutAnAccountAndIsAskedToLogInFromTheProfile() {
        configure("\"login\": {\"guestEnabled\": true}");
        // The introduction and welcome flags are set so that, once the guest starts, nothing
        // stands between the video introduction and the main screen.
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        show(VideoIntroductionActivity.getIntent(RuntimeEnvironment.getApplication(), null));
        current().findViewById(R.id.start_button).performClick();

        awaitScreen(MultiMainActivity.class);
        // A guest has a learner record but is not logged, so the two asserts hold together.
        assertTrue(Learner.currentLearner().learnerLoggedAsGuest());
        assertFalse(LoginManager.sharedInstance().userLogged());
        idleUntilShown("Onboarding");
        tab(PROFILE_TAB, ProfileV2Fragment.class);
        idleUntilShown(localized("profile.guest.description"));
        tap(localized("globals.login"));
        awaitScreen(LoginActivity.class);
    }

    @Test
    public void sessionExpiredWhileAwayIsAnnouncedOnComingBack() {
        configure("\"login\": {\"sessionExpirationDelay\": 60}");
        logInToMainScreen("alice", "alice-pass");
        idleUntil(() -> SessionManager.INSTANCE.getLastLoginDate() != null, "the session's start");
        tab(PROFILE_TAB, ProfileV2Fragment.class);
        tap(localized(DashboardType.TOS.getLocalizableKey()));
        awaitScreen(TOSActivity.class);
        // The login time is backdated by 61 × 60 × 1000 = 3,660,000 ms while the terms screen is
        // in front, so the expiry falls while the learner is away.
        PreferencesUtils.set(PreferencesUtils.Keys.USER_LOGIN_TIME, SessionManager.INSTANCE.getLastLoginDate().getTime() - 61 * 60 * 1000L);

        current().findViewById(R.id.closeButton).performClick();
        String message = localized("popup.sessionExpiration.message");
        idleUntilShown(message);
        tapIn(message, localized("globals.continue"));
        awaitScreen(LoginActivity.class);
    }

    @Test
    public void termsOfServiceAreAcceptedBeforeTheLoginEnds() {
        launch();
        typeAndTapLogin("alice", "alice-pass");

        TOSActivity terms = awaitScreen(TOSActivity.class);
        idleUntil(() -> Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null, "the terms");
        assertTrue(Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("version 1"));
        // Back must not close the terms screen, and the login must stay incomplete until the terms
        // are accepted.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        assertFalse(LoginManager.sharedInstance().userLogged());

        tap(localized("globals.accept"));
        awaitScreen(IntroductionActivity.class);
        // The login only counts once the terms are accepted, and the first screen after that is
        // the introduction.
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void wrongScormCodeOffersTheHelpPage() {
        String help = "http://" + server().domain() + "/help";
        // The help URL is built on the server's domain, so the page the browser opens can be
        // compared exactly.
        configure("\"login\": {\"method\": \"scorm\", \"scormHelpUrl\": \"" + help + "\"}");
        launch();
        ((EditText) current().findViewById(R.id.login_edit_text)).setText("scorm-nobody");
        current().findViewById(R.id.login_button).performClick();
        // The SCORM login asks for the terms to be ticked and accepted before the code is checked.
        idleUntilShown("I accept the terms of use");
        tap("I accept the terms of use");
        tap("ACCEPT");

        idleUntilShown("This code is not valid.");
        assertFalse(LoginManager.sharedInstance().userLogged());
        // The error dialog's HELP opens the configured help URL in the in-app browser.
        tap("HELP");
        WebView page = awaitScreen(InAppBrowserActivity.class).findViewById(R.id.webView);
        assertEquals(help, Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** Starts the app again, which shows the forced logout's message; its OK leads to the login screen, logged out. */
    private void launchAndAcceptTheForcedLogout(String messageKey) {
        launch();
        String message = localized(messageKey);
        idleUntilShown(message);
        tapIn(message, localized("globals.ok"));
        awaitScreen(LoginActivity.class);
        // The screen is checked first, then the logged state, so a failure tells which part of the
        // forced logout went wrong.
        assertFalse(LoginManager.sharedInstance().userLogged());
    }

    /** Types in the last shown field (the dialog's, over the screen's) and sends it with the button beside it. */
    private void answerInDialog(String text) {
        EditText field = null;
        for (View view : shownViews()) {
            // The variable is overwritten on every EditText, so it ends on the last one in
            // shownViews' order, not the first.
            field = view instanceof EditText ? (EditText) view : field;
        }
        if (field == null) {
            // fail throws, so the field is never null past this point.
            fail("No field on screen; shown: " + visibleTexts());
        }
        field.setText(text);
        for (View view : shownViews()) {
            // Only views under the field's own window root qualify, and the send label is matched
            // without regard to case, so the screen's own controls behind a dialog are never
            // pressed.
            if (view.getRootView() == field.getRootView() && view instanceof TextView && localized("globals.send").equalsIgnoreCase(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("No button to send; shown: " + visibleTexts());
    }

    /** Taps the button of the dialog that shows the message. */
    private void tapIn(String message, String button) {
        View dialog = null;
        for (View view : shownViews()) {
            // Keeps the window root of the last TextView whose text equals the message exactly. A
            // message shown twice therefore resolves to the later window.
            dialog = view instanceof TextView && message.equals(((TextView) view).getText().toString()) ? view.getRootView() : dialog;
        }
        for (View view : shownViews()) {
            // The button must share the dialog's root and match its label without regard to case.
            // When no message was found, the dialog stays null and the call reaches fail.
            if (dialog != null && view.getRootView() == dialog && view instanceof TextView && button.equalsIgnoreCase(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("No \"" + button + "\" by \"" + message + "\"; shown: " + visibleTexts());
    }

    private static String loadedUrl(WebView page) {
        // This stays null until the web view's first loadUrl, which is why the saml test waits for
        // it to become non-null.
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }
}

package com.cylelix.lom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.EditText;

import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Shadows;

/** The account jobs: the ways in (SCORM code, token link, WeChat), the terms, lost password, log out. */
public class AccountJobsTest extends AppTest {

    @Test
    public void termsOfServiceAreAcceptedBeforeTheLoginEnds() {
        launch();
        typeAndTapLogin("alice", "alice-pass");

        TOSActivity terms = awaitScreen(TOSActivity.class);
        idleUntil(() -> Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadData() != null, "the terms");
        assertTrue(Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadData().data.contains("version 1"));
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        assertFalse(LoginManager.sharedInstance().userLogged());

        tap(localized("globals.accept"));
        awaitScreen(IntroductionActivity.class);
        assertTrue(LoginManager.sharedInstance().userLogged());
    }

    @Test
    public void wrongScormCodeOffersTheHelpPage() {
        String help = "http://" + server().domain() + "/help";
        configure("\"login\": {\"method\": \"scorm\", \"scormHelpUrl\": \"" + help + "\"}");
        launch();
        ((EditText) current().findViewById(R.id.login_edit_text)).setText("scorm-nobody");
        current().findViewById(R.id.login_button).performClick();
        idleUntilShown("I accept the terms of use");
        tap("I accept the terms of use");
        tap("ACCEPT");

        idleUntilShown("This code is not valid.");
        assertFalse(LoginManager.sharedInstance().userLogged());
        tap("HELP");
        WebView page = awaitScreen(InAppBrowserActivity.class).findViewById(R.id.webView);
        assertEquals(help, Shadows.shadowOf(page).getLastLoadedUrl());
    }
}

package com.cylelix.lom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** The account jobs: the ways in (SCORM code, token link, WeChat), the terms, lost password, log out. */
public class AccountJobsTest extends AppTest {

    @Test
    public void introductionCarouselThenWelcomeLeadToTheMainScreen() {
        launch();
        IntroductionActivity introduction = (IntroductionActivity) logIn("alice", "alice-pass");
        ViewPager pages = introduction.findViewById(R.id.view_pager);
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
        idleUntilShown(localized("globals.send").toUpperCase());
        answerInDialog("alice");

        idleUntilShown("Name of your first pet?");
        answerInDialog("Rex");

        WebView page = awaitScreen(InAppBrowserActivity.class).findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl(), Shadows.shadowOf(page).getLastLoadedUrl().contains("/password/reset/"));
    }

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

    /** Types in the last shown field (the dialog's, over the screen's) and sends it with the button beside it. */
    private void answerInDialog(String text) {
        EditText field = null;
        for (View view : shownViews()) {
            field = view instanceof EditText ? (EditText) view : field;
        }
        if (field == null) {
            fail("No field on screen; shown: " + visibleTexts());
        }
        field.setText(text);
        for (View view : shownViews()) {
            if (view.getRootView() == field.getRootView() && view instanceof TextView && localized("globals.send").equalsIgnoreCase(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("No button to send; shown: " + visibleTexts());
    }
}

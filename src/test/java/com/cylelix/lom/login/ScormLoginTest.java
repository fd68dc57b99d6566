/*
 * Logs a learner in with a SCORM code instead of a login and password. She then accepts the terms,
 * is welcomed by name and must reach the introduction screen as the matching learner.
 */
package com.cylelix.lom.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.introduction.IntroductionActivity;

import org.junit.Test;

/** The login with a SCORM code (configuration "login.method": "scorm"), after the terms of use. */
public class ScormLoginTest extends AppTest {

    @Test
    public void learnerLogsInWithHerCode() {
        // The configuration has to be set before launch() so the login screen starts in SCORM
        // mode.
        configure("\"login\": {\"method\": \"scorm\"}");
        launch();
        ((EditText) current().findViewById(R.id.login_edit_text)).setText("scorm-alice");
        current().findViewById(R.id.login_button).performClick();

        idleUntilShown(localized("CGUPopupViewController.accept.caption"));
        tap(localized("CGUPopupViewController.accept.caption"));
        // The terms popup asks twice: first its own accept caption, then the global accept.
        tap(localized("globals.accept"));
        idleUntilShown("Welcome alice!");
        tap(localized("globals.continue"));

        awaitScreen(IntroductionActivity.class);
        assertEquals("learner-alice", Learner.currentLearner().getUid());
    }
}

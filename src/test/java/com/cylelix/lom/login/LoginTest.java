/*
 * Tests of the app's first screen and of login with a login and a password, each starting from
 * launch() in AppTest. A good login must land on IntroductionActivity with the learner stored and
 * her trainings in the default Realm. A wrong password must keep LoginActivity, show the localized
 * message and leave no user logged in.
 */
package com.cylelix.lom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.LoginActivity;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.utils.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The launch and the login with login and password, against the server stand-in. */
public class LoginTest extends AppTest {

    @Test
    public void theAppStartsOnTheLoginScreen() {
        assertEquals(LoginActivity.class, launch().getClass());

        List<String> texts = visibleTexts();
        // The visible texts serve as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains(localized("LoginViewController.login.placeholder")));
        assertTrue(texts.toString(), texts.contains(localized("LoginViewController.password.placeholder")));
        // The login caption is shown in upper case, so the expected string is upper-cased to
        // match.
        assertTrue(texts.toString(), texts.contains(localized("LoginViewController.login.caption").toUpperCase()));
    }

    @Test
    public void learnerLogsInAndGetsHerTrainings() {
        launch();

        assertEquals(IntroductionActivity.class, logIn("alice", "alice-pass").getClass());
        assertTrue(LoginManager.sharedInstance().userLogged());
        Learner learner = Learner.currentLearner();
        assertEquals("learner-alice", learner.getUid());
        List<String> trainings = new ArrayList<>();
        // Trainings are read from the default Realm, where the login stored them.
        for (Training training : Training.allTrainings(RealmManager.sharedInstance().getDefaultRealm())) {
            trainings.add(training.getUid());
        }
        assertTrue(trainings.toString(), trainings.contains("training-sales"));
    }

    @Test
    public void wrongPasswordIsAnsweredWithTheMessage() {
        launch();

        typeAndTapLogin("alice", "wrong");

        idleUntilShown(localized("LoginViewController.wrongCredentials.message"));
        // The error appears while the login screen stays current.
        assertEquals(LoginActivity.class, current().getClass());
        assertTrue(!LoginManager.sharedInstance().userLogged());
    }
}

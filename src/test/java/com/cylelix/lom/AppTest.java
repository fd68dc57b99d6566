package com.cylelix.lom;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.SequenceType;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.cylelix.lom.tos.TOSActivity;

import tomserver.TomServer;

/**
 * Base of the job tests: the app started by {@link HostApplication} against a fresh server
 * stand-in, its screens opened as Android would open them (each started activity is created in
 * turn), and the steps every job needs: launch, log in, wait, read the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();

    @After
    public void stopServer() {
        HostApplication.stopServer();
    }

    protected static TomServer server() {
        return HostApplication.server();
    }

    /** Starts the app as the launcher does (SplashActivity) and returns the screen it opens. */
    protected Activity launch() {
        return show(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Creates the activity of an intent and brings it to the front, as Android would. */
    protected Activity show(Intent intent) {
        if (current != null) {
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            } else {
                behind.push(current);
            }
        }
        try {
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return follow();
    }

    /**
     * Opens the screens the current one started, the last of them in front; when it started none
     * and has finished, the screen behind it comes back to the front. Returns the one in front.
     */
    protected Activity follow() {
        Intent next = null;
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            next = started;
        }
        if (next != null) {
            return show(next);
        }
        while (current.get().isFinishing() && !behind.isEmpty()) {
            current.pause().stop().destroy();
            current = behind.pop();
            if (!current.get().isFinishing()) {
                current.restart().resume();
            }
        }
        return current.get();
    }

    /**
     * In the realm's open transaction: sequence "s1" of the type, in coaching "c1" of the English
     * training "t1".
     */
    protected static <T extends Sequence> T insertSequence(Realm realm, SequenceType type) {
        Training training = EntitiesFactory.insertNewEntity("Training", realm);
        training.setUid("t1");
        training.setCurrentLanguageCode("en");
        Coaching coaching = EntitiesFactory.insertNewEntity("Coaching", realm);
        coaching.setUid("c1");
        coaching.setTraining(training);
        T sequence = EntitiesFactory.insertNewEntity(type.getEntityName(), realm);
        sequence.setUid("s1");
        sequence.setType(type.getIntValue());
        sequence.setCoaching(coaching);
        return sequence;
    }

    protected Activity current() {
        return current.get();
    }

    /**
     * From the login screen: types the credentials and taps the login button, accepts the terms
     * when they are asked, then waits until the login screen closes.
     */
    protected Activity logIn(String login, String password) {
        Activity loginScreen = current();
        typeAndTapLogin(login, password);
        boolean[] accepted = {false};
        idleUntil(() -> {
            Activity front = follow();
            if (front instanceof TOSActivity && !accepted[0]) {
                accepted[0] = true;
                front.findViewById(R.id.acceptButton).performClick();
            }
            return loginScreen.isFinishing();
        }, "the login screen to close");
        return follow();
    }

    protected void typeAndTapLogin(String login, String password) {
        ((EditText) current().findViewById(R.id.login_edit_text)).setText(login);
        ((EditText) current().findViewById(R.id.password_edit_text)).setText(password);
        current().findViewById(R.id.login_button).performClick();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s of real time: the tasks due
     * one at a time (the condition is checked after each), then its clock moves 100 ms.
     */
    protected static void idleUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
                continue;
            }
            looper.idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idleUntilShown(String text) {
        idleUntil(() -> visibleTexts().contains(text), "\"" + text + "\" on screen; shown: " + visibleTexts());
    }

    /** The texts shown on the current screen and the windows over it (dialogs), hints of empty fields included. */
    protected List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        int first = windows.indexOf(current().getWindow().getDecorView());
        for (View window : windows.subList(Math.max(first, 0), windows.size())) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

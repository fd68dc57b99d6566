package com.cylelix.lom;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.tos.TOSActivity;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import tomserver.TomServer;

/**
 * Base of the job tests: the app started by {@link HostApplication} against a fresh server
 * stand-in, its screens kept in a back stack and opened, resumed and closed as Android would,
 * and the steps every job needs: launch, log in, wait, read the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    protected static TomServer server() {
        return HostApplication.server();
    }

    /**
     * Changes settings of this run through the instance layer of the configuration (JSON members,
     * e.g. {@code "login": {"method": "scorm"}}), as a downloaded layer would; before launch().
     */
    protected static void configure(String settings) {
        try {
            HostApplication.writeLayer(settings);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        InstancesManager.sharedInstance().useDefaultInstance();
    }

    /** Starts the app as the launcher does (SplashActivity) and returns the screen it opens. */
    protected Activity launch() {
        return show(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Opens the activity of an intent in front, as Android would (CLEAR_TASK and CLEAR_TOP close what they close). */
    protected Activity show(Intent intent) {
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!screens.isEmpty()) {
            top().pause();
            // A translucent screen (a permission request's) leaves the one below started, as Android does.
            if (!translucent(screen)) {
                top().stop();
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            boolean clearedTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && indexOf(screen) >= 0 && i >= indexOf(screen);
            if (screens.get(i).get().isFinishing() || clearedTop || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                screens.remove(i).destroy();
            }
        }
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        return follow();
    }

    /** Catches up with the app: opens the last screen it started, or goes back below the screens it closed; returns the one in front. */
    protected Activity follow() {
        Intent next = null;
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // The host's permission dialog is no screen of the app: a test answers the request the screen made.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                next = started;
            }
        }
        if (next != null) {
            return show(next);
        }
        if (screens.size() > 1 && current().isFinishing()) {
            boolean translucent = translucent(current().getClass());
            screens.remove(screens.size() - 1).pause().stop().destroy();
            if (!translucent) {
                top().restart();
            }
            top().resume();
            return follow();
        }
        return current();
    }

    /** Leaves the app and comes back to it, as the home button and the launcher do: the screen in front stops and starts again. */
    protected void leaveAndComeBack() {
        leave();
        comeBack();
    }

    /** Leaves the app, as the home button does: the screen in front pauses and stops (its fragments' state then counts as saved). */
    protected void leave() {
        top().pause().stop();
    }

    /** Comes back to the app left, as the launcher does: the screen in front starts and resumes again. */
    protected void comeBack() {
        top().restart().resume();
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
        return top().get();
    }

    /** Runs the app, following its screens, until the screen in front is of the given class. */
    protected <A extends Activity> A awaitScreen(Class<A> screen) {
        idleUntil(() -> screen.isInstance(current()), screen.getSimpleName() + " (now " + current().getClass().getSimpleName() + ")");
        return screen.cast(current());
    }

    /**
     * From the login screen, logs in with a login and a password, accepting the terms of service if
     * the server asks; returns the screen the app opens next.
     */
    protected Activity logIn(String login, String password) {
        typeAndTapLogin(login, password);
        idleUntil(() -> !(current() instanceof LoginActivity), "the login screen to give way");
        if (current() instanceof TOSActivity) {
            current().findViewById(R.id.acceptButton).performClick();
            idleUntil(() -> !(current() instanceof TOSActivity) && !(current() instanceof LoginActivity), "the login to complete");
        }
        return current();
    }

    protected void typeAndTapLogin(String login, String password) {
        ((EditText) current().findViewById(R.id.login_edit_text)).setText(login);
        ((EditText) current().findViewById(R.id.password_edit_text)).setText(password);
        current().findViewById(R.id.login_button).performClick();
    }

    /**
     * Runs the app until the condition holds (for at most 20 s of real time): the main looper's
     * tasks one at a time, catching up with its screens after each as Android would, and its clock
     * moved 10 ms whenever nothing is due.
     */
    protected void idleUntil(BooleanSupplier condition, String what) {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (follow() != null && !condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            if (!main.isIdle()) {
                main.runOneTask();
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    protected void idleUntilShown(String text) {
        idleUntil(() -> visibleTexts().contains(text), "\"" + text + "\" on screen; shown: " + visibleTexts());
    }

    /** The app's text for a localization key, in the current language. */
    protected static String localized(String key) {
        return LocalizationManager.sharedInstance().localizedString(key);
    }

    /** Taps the shown view (a button, a row) that shows the text (in any case, as buttons upper-case theirs). */
    protected void tap(String text) {
        for (View view : shownViews()) {
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
                // As a touch does, the tap goes to the text or to the first of its parents that takes clicks (a list's row).
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        fail("No \"" + text + "\" on screen; shown: " + visibleTexts());
    }

    /** The first shown view of this class on the screen in front or its dialogs and pop-ups. */
    protected <V extends View> V shownView(Class<V> type) {
        for (View view : shownViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " on screen; shown: " + visibleTexts());
    }

    /** The texts shown by the screen in front and its dialogs and pop-ups (the hint of an empty field included). */
    protected List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews()) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
                if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                }
            }
        }
        return texts;
    }

    protected List<View> shownViews() {
        List<View> views = new ArrayList<>();
        // The screen's own window and its dialogs carry the activity's token, its pop-ups its window's.
        Object screen = current().getWindow().getAttributes().token;
        Object popUps = current().getWindow().getDecorView().getWindowToken();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Object token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
            if (token == screen || token == popUps) {
                collectShown(window, views);
            }
        }
        return views;
    }

    private static void collectShown(View view, List<View> views) {
        if (view.isShown()) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectShown(((ViewGroup) view).getChildAt(i), views);
                }
            }
        }
    }

    /** Whether the screen's theme, as the manifest declares it, is translucent. */
    private static boolean translucent(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Resources.Theme theme = app.getResources().newTheme();
            theme.applyStyle(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).getThemeResource(), true);
            TypedArray attributes = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            boolean translucent = attributes.getBoolean(0, false);
            attributes.recycle();
            return translucent;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    private int indexOf(Class<? extends Activity> screen) {
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).get().getClass() == screen) {
                return i;
            }
        }
        return -1;
    }
}

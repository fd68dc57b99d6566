package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.AppTest;
import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.List;

import org.robolectric.Shadows;

/**
 * Base of the sequence job tests: a learner logged in (introduction and welcome already seen), a
 * training downloaded through the app's update step, shown in its detail screen, and one of its
 * sequences opened from there as the detail screen's list opens it.
 */
public abstract class SequenceJobs extends AppTest {

    /** Logs in from the start, downloads the training and opens the sequence; returns it. */
    protected Sequence openSequence(String login, String password, String trainingUid, String sequenceUid) {
        // Starts the app from the beginning, on the login screen.
        launch();
        return logInAndOpenSequence(login, password, trainingUid, sequenceUid);
    }

    /** From the login screen: logs in, downloads the training and opens the sequence; returns it. */
    protected Sequence logInAndOpenSequence(String login, String password, String trainingUid, String sequenceUid) {
        logInAndOpenTraining(login, password, trainingUid);
        // Read from the stored data once the download is done; this object is what the caller
        // gets.
        Sequence sequence = Sequence.sequenceForTraining(sequenceUid, trainingUid);
        NavigationUtils.showSequence(current(), sequence);
        idleUntil(() -> fragment() instanceof SequenceFragment, "the sequence's screen");
        return sequence;
    }

    /** From the login screen: logs in, downloads the training and shows its detail screen. */
    protected void logInAndOpenTraining(String login, String password, String trainingUid) {
        // Both are marked as seen before logging in, so the login leads to the main screen and not
        // to the introduction or the welcome.
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        logIn(login, password);
        awaitScreen(AbstractMainActivity.class);
        Training training = training(trainingUid);
        // The download starts only in the action run once the training's update information is
        // ready.
        UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(training, new UpdateManager.SuccessAction() {
            @Override
            public void execute() {
                UpdateManager.sharedInstance().startDownloadProcessForTraining(training, false);
            }
        }, null);
        // The download counts as done when the training can be opened.
        idleUntil(training::isAccessible, "the download of " + trainingUid);
        NavigationUtils.showTraining(current(), training);
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail screen");
    }

    /** The page of the sequence's pager once it is in front and laid out (its pages are tagged with their position). */
    protected View page(int position) {
        ViewPager pager = current().findViewById(R.id.view_pager);
        // All three conditions are needed: the pager may still be on another page, the page may
        // not be added yet, or it may have no size yet.
        idleUntil(() -> pager.getCurrentItem() == position && pageAt(pager, position) != null && pageAt(pager, position).getWidth() > 0, "page " + position + " of the sequence");
        return pageAt(pager, position);
    }

    private static View pageAt(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Comparing by value, starting from the position, also works on a child with no tag,
            // which gives false.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the sequence's next button, a moment after the last tap. */
    protected void next() {
        // Without this moment, the click could come too soon after the last tap and be dropped.
        settle();
        current().findViewById(R.id.next_button).performClick();
    }

    /** Runs what is due now, as a moment passes between two taps (ButterKnife drops a tap that comes before). */
    protected static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the sequence's session to be stored, then sent: the app drops a session once the server has it. */
    protected void awaitSessionSent(Sequence sequence) {
        // The count shows the session was stored. No pending session and none left stored show it
        // was sent and then dropped.
        idleUntil(() -> sequence.getSessionsCount() == 1 && Session.pendingSessions().isEmpty()
                && Session.allSessions(RealmManager.sharedInstance().getDefaultRealm()).isEmpty(), "the session stored and sent");
    }

    /** The only session stored, read while it is being sent: the app drops it once the server has it. */
    protected Session sessionBeingSent() {
        // No longer pending but still stored is the moment it is being sent.
        idleUntil(() -> Session.pendingSessions().isEmpty() && !Session.allSessions(RealmManager.sharedInstance().getDefaultRealm()).isEmpty(), "the session being sent");
        List<Session> sessions = Session.allSessions(RealmManager.sharedInstance().getDefaultRealm());
        // Exactly one session is expected; any other stored session fails the test here.
        assertEquals(1, sessions.size());
        return sessions.get(0);
    }

    protected static Training training(String uid) {
        for (Training training : Training.allTrainings(RealmManager.sharedInstance().getDefaultRealm())) {
            if (training.getUid().equals(uid)) {
                return training;
            }
        }
        throw new AssertionError("No training " + uid);
    }

    /** The screen shown in the main screen's content. */
    protected Fragment fragment() {
        return ((AbstractMainActivity) current()).getCurrentFragment();
    }
}

package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudSuggestionsFragment;
import com.cylelix.lom.trainingDetail.settings.SettingsLiveView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The live session jobs: the learner joins a live session by its code, takes part in its tag cloud and opens the module it locks. */
public class LiveJobsTest extends SequenceJobs {

    private static final String QUESTION = "Un mot pour décrire un bon vendeur ?";

    private static final String SECOND_QUESTION = "Et un mot pour un bon client ?";
    private static final String LIVE = "live-sales-1";
    private static final String CLOUD = "seq-sales-cloud";
    private static final String ROLEPLAY = "Jeu de rôle";

    @Test
    public void learnerJoinsByCodeAndSendsWordsToTheTrainersTagCloud() {
        joinTheTrainersBrainstorming();

        // The learner's words show in the cloud; the trainer's stop ends the entry.
        send("Écoute");
        // The trainer's actions come from the server's side of the live session.
        server().liveSessions().stopBrainstorming(LIVE, CLOUD);
        // The word entry disappears once the brainstorming stops.
        idleUntil(() -> !hasShown(EditText.class), "the end of the brainstorming");
        idleUntilShown("Écoute");
    }

    @Test
    public void learnerVotesForAnotherLearnersWordAndDeletesHerOwn() {
        joinTheTrainersBrainstorming();
        // Bob's word comes from the server, as another learner's entry would.
        server().liveSessions().addItem("bob", LIVE, CLOUD, "Patience");
        idleUntilShown("Patience");
        // A tap on another learner's word is a vote for it.
        tap("Patience");
        send("Écoute");
        // A tap on the learner's own word offers to delete it; the caption is the French one.
        tap("Écoute");
        tap(LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.delete", "fr"));
        idleUntil(() -> !visibleTexts().contains("Écoute"), "the learner's word deleted");

        // The ranking shows the other learner's word with her vote, and not the deleted word.
        server().liveSessions().stopBrainstorming(LIVE, CLOUD);
        // The ranking is awaited until the vote count "1" shows, since the entry can go before the
        // ranking fills.
        idleUntil(() -> !hasShown(EditText.class) && visibleTexts().contains("1"), "the ranking with one vote");
        List<String> shown = visibleTexts();
        // The vote count is shown just after its word, so the two texts follow each other:
        // "Patience", "1".
        assertEquals(Arrays.asList("Patience", "1"), shown.subList(shown.indexOf("Patience"), shown.indexOf("Patience") + 2));
        assertFalse(shown.contains("Écoute"));
    }

    @Test
    public void trainersEndKeepsTheRoundResetDropsItAndCloseTakesTheLearnerBackToThePastRounds() {
        joinTheTrainersBrainstorming();
        send("Écoute");
        String waiting = LocalizationManager.sharedInstance().localizedString("TagCloudViewController.waiting.caption", "fr");
        // The end keeps the round; the screen goes back to waiting for the next one.
        server().liveSessions().end(LIVE, CLOUD);
        idleUntilShown(waiting);

        // A new round starts empty; the trainer's reset drops it.
        server().liveSessions().start(LIVE, CLOUD, SECOND_QUESTION);
        idleUntilShown(SECOND_QUESTION);
        // The new round starts without the first round's word.
        idleUntil(() -> !visibleTexts().contains("Écoute"), "the new round's empty cloud");
        send("Sourire");
        // Reset drops the round in progress, "Sourire" with it.
        server().liveSessions().reset(LIVE, CLOUD);
        idleUntilShown(waiting);

        // Closing the activity takes the learner back to the tag cloud's past rounds: the ended one only.
        server().liveSessions().close(LIVE, CLOUD);
        idleUntil(() -> fragment() instanceof SequenceTagCloudFragment, "the tag cloud's screen");
        idleUntilShown(QUESTION);
        idleUntilShown("Écoute");
        // The round that was reset is not among the past rounds.
        assertFalse(visibleTexts().contains(SECOND_QUESTION));
        assertFalse(visibleTexts().contains("Sourire"));
    }

    @Test
    public void moduleLockedByTheLiveSessionOpensWhileTheTrainerHasItsActivityOpen() {
        logInAndEnterTheLiveCode("bob", "bob-pass");
        // The module is fetched first so its lock can be checked after the refused tap.
        Coaching module = Coaching.coachingForTraining("coaching-sales-live", "training-sales");

        // Closed, the tap asks the server, which answers that the activity is not open yet.
        tap(ROLEPLAY);
        idleUntilShown(localized("UnlockConditionStrategyLiveSessionHandler.liveSessionNotOpenedYet.message"));
        tap(localized("globals.ok"));
        assertTrue(module.isLocked());

        // Once the trainer opens it, the tap opens the activity.
        server().liveSessions().open(LIVE, "seq-sales-roleplay");
        // Lets the opening reach the app before the module is tapped again.
        settle();
        tap(ROLEPLAY);
        idleUntil(() -> fragment() instanceof SequenceFragment, "the activity's screen");
        idleUntilShown("Votre formateur joue le client.");
    }

    /** From launch to the training's detail, the live session's code entered from its settings. */
    private void logInAndEnterTheLiveCode(String login, String password) {
        launch();
        logInAndOpenTraining(login, password, "training-sales");
        // The training is read before the code is entered, then polled until the registration sets
        // its live session id.
        Training training = training("training-sales");
        shownView(SettingsLiveView.class).performClick();
        idleUntil(() -> hasShown(EditText.class), "the live code prompt");
        // The code "LIVE42" is registered with the live session LIVE.
        shownView(EditText.class).setText("LIVE42");
        settle();
        tap(localized("globals.continue"));
        // The registration is asynchronous, so the test waits for the id rather than checking at
        // once.
        idleUntil(() -> LIVE.equals(training.getLiveSessionId()), "the live session's registration");
        // The code entered is kept alongside the session id.
        assertEquals("LIVE42", training.getLiveSessionCode());
    }

    /** From launch to the trainer's brainstorming in the live session's tag cloud, its question shown. */
    private void joinTheTrainersBrainstorming() {
        logInAndEnterTheLiveCode("alice", "alice-pass");

        // The tag cloud's start waits for the trainer's brainstorming, which shows the question.
        NavigationUtils.showSequence(current(), Sequence.sequenceForTraining(CLOUD, "training-sales"));
        // Both the fragment and its start button are awaited, since the button can be missing
        // while the screen is still loading.
        idleUntil(() -> fragment() instanceof SequenceTagCloudFragment && current().findViewById(R.id.tag_cloud_start_button) != null, "the tag cloud's screen");
        settle();
        current().findViewById(R.id.tag_cloud_start_button).performClick();
        idleUntil(() -> fragment() instanceof SequenceTagCloudSuggestionsFragment, "the tag cloud's live screen");
        idleUntilShown(LocalizationManager.sharedInstance().localizedString("TagCloudViewController.waiting.caption", "fr"));
        // The trainer starts the brainstorming only once the learner is waiting; its question then
        // shows.
        server().liveSessions().start(LIVE, CLOUD, QUESTION);
        idleUntilShown(QUESTION);
    }

    private void send(String word) {
        EditText entry = shownView(EditText.class);
        entry.setText(word);
        // The send action from the keyboard submits the word with no button.
        entry.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for the word to come back from the server onto the screen.
        idleUntilShown(word);
    }

    /**
     * True if any view shown is of the given type.
     */
    private boolean hasShown(Class<? extends View> type) {
        for (View view : shownViews()) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}

package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudSuggestionsFragment;
import com.cylelix.lom.trainingDetail.settings.SettingsLiveView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.junit.Test;

/** The live session jobs: the learner joins a live session by its code and takes part in its tag cloud. */
public class LiveJobsTest extends SequenceJobs {

    private static final String QUESTION = "Un mot pour décrire un bon vendeur ?";

    @Test
    public void learnerJoinsByCodeAndSendsWordsToTheTrainersTagCloud() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-sales");
        Training training = training("training-sales");

        // The live code is entered from the training's settings.
        shownView(SettingsLiveView.class).performClick();
        idleUntil(() -> hasShown(EditText.class), "the live code prompt");
        shownView(EditText.class).setText("LIVE42");
        settle();
        tap(localized("globals.continue"));
        idleUntil(() -> "live-sales-1".equals(training.getLiveSessionId()), "the live session's registration");
        assertEquals("LIVE42", training.getLiveSessionCode());

        // The tag cloud's start waits for the trainer's brainstorming, which shows the question.
        NavigationUtils.showSequence(current(), Sequence.sequenceForTraining("seq-sales-cloud", "training-sales"));
        idleUntil(() -> fragment() instanceof SequenceTagCloudFragment && current().findViewById(R.id.tag_cloud_start_button) != null, "the tag cloud's screen");
        settle();
        current().findViewById(R.id.tag_cloud_start_button).performClick();
        idleUntil(() -> fragment() instanceof SequenceTagCloudSuggestionsFragment, "the tag cloud's live screen");
        idleUntilShown(LocalizationManager.sharedInstance().localizedString("TagCloudViewController.waiting.caption", "fr"));
        server().liveSessions().start("live-sales-1", "seq-sales-cloud", QUESTION);
        idleUntilShown(QUESTION);

        // The learner's words show in the cloud; the trainer's stop ends the entry.
        EditText entry = shownView(EditText.class);
        entry.setText("Écoute");
        entry.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntilShown("Écoute");
        server().liveSessions().stopBrainstorming("live-sales-1", "seq-sales-cloud");
        idleUntil(() -> !hasShown(EditText.class), "the end of the brainstorming");
        idleUntilShown("Écoute");
    }

    private boolean hasShown(Class<? extends View> type) {
        for (View view : shownViews()) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}

package com.cylelix.lom.trainingDetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogFragment;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.Arrays;

import org.junit.Test;

/** The training jobs: the catalog, a training's detail and its download, registering with a code, its badges. */
public class TrainingJobsTest extends SequenceJobs {

    /** Logs in from the start and waits for the catalog on the main screen. */
    private void logInToCatalog(String login, String password) {
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        launch();
        logIn(login, password);
        idleUntil(() -> current() instanceof AbstractMainActivity && fragment() instanceof CatalogFragment, "the catalog");
    }

    @Test
    public void catalogTrainingIsOpenedAndDownloaded() {
        logInToCatalog("alice", "alice-pass");
        idleUntilShown("Vendre avec assurance");
        tap("Onboarding");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
        assertTrue(visibleTexts().contains("> Sample Academy"));
        tap("DOWNLOAD");
        idleUntilShown("Language of the training");
        tap("CONTINUE");
        idleUntil(() -> training("training-onboarding").isAccessible(), "the training's download");
        idleUntilShown("Customer situations");
        assertFalse(visibleTexts().contains("DOWNLOAD"));
    }

    @Test
    public void registeringWithACodeOpensTheTraining() {
        logInToCatalog("erin", "erin-pass");
        idleUntilShown("Onboarding");
        assertFalse(visibleTexts().contains("Vendre avec assurance"));
        tap("Add a training");
        idleUntilShown("Enter the code of the training to add.");
        // The code field upper-cases what is typed.
        shownView(EditText.class).setText("sales-2024");
        tap("ADD");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the registered training's detail");
        idleUntilShown("Vendre avec assurance");
        assertTrue(visibleTexts().contains("Cartes, quiz en duel et nuage de mots en session live."));
    }

    @Test
    public void badgesOfATrainingAreListed() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-sales");
        current().findViewById(R.id.training_detail_badges_button).performClick();
        idleUntilShown("Premier duel");
        assertTrue(visibleTexts().containsAll(Arrays.asList("0/1 Badges", "Verrouillé")));
    }
}

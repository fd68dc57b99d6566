package com.cylelix.lom.trainingDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment;
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment;
import com.cylelix.lom.trainingDetail.ranking.TrainingDetailRankingFragment;
import com.cylelix.lom.trainingDetail.settings.TrainingDetailSettingsFragment;
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxesFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationKeys;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The training jobs: the catalog, a training's detail and its download, registering with a code, its badges, its toolboxes, a sequence's cards played and the ranking, the offline setting, archiving, an update opened and a change of language. */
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
        idleUntilShown("CONTINUE");
        tap("CONTINUE");
        idleUntil(() -> training("training-onboarding").isAccessible(), "the training's download");
        idleUntilShown("Customer situations");
        assertFalse(visibleTexts().contains("DOWNLOAD"));
    }

    @Test
    public void appLeftAsTheDownloadCompletesGoesOnOnReturn() {
        logInToCatalog("alice", "alice-pass");
        idleUntilShown("Onboarding");
        tap("Onboarding");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        tap("DOWNLOAD");
        idleUntilShown("CONTINUE");
        tap("CONTINUE");
        idleUntil(() -> shownViews().stream().anyMatch(view -> view.getId() == R.id.download_completed), "the download's completion");
        // The learner leaves the app while the completion plays: the dialog closes itself 2 s later, in the background.
        leave();
        FragmentManager screens = ((FragmentActivity) current()).getSupportFragmentManager();
        idleUntil(() -> screens.getFragments().stream().noneMatch(f -> f instanceof InstallDialogFragment), "the install dialog closed");
        comeBack();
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
        // A wrong code, then Retry, back to the code's entry.
        shownView(EditText.class).setText("wrong");
        tap("ADD");
        idleUntilShown("The training could not be added.");
        tap("RETRY");
        idleUntilShown("Enter the code of the training to add.");
        // The code field upper-cases what is typed.
        shownView(EditText.class).setText("sales-2024");
        tap("ADD");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the registered training's detail");
        idleUntilShown("Vendre avec assurance");
        assertTrue(visibleTexts().contains("Cartes, quiz en duel et nuage de mots en session live."));
    }

    @Test
    public void registeringWithoutNetworkShowsTheErrorAndRetry() {
        logInToCatalog("erin", "erin-pass");
        idleUntilShown("Onboarding");
        tap("Add a training");
        idleUntilShown("Enter the code of the training to add.");
        // The network is gone: the request fails without an HTTP answer.
        server().stop();
        shownView(EditText.class).setText("sales-2024");
        tap("ADD");
        idleUntilShown("The server could not be reached. Please try again later.");
        tap("RETRY");
        idleUntilShown("Enter the code of the training to add.");
    }

    @Test
    public void badgesOfATrainingAreListed() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-sales");
        current().findViewById(R.id.training_detail_badges_button).performClick();
        idleUntilShown("Premier duel");
        assertTrue(visibleTexts().containsAll(Arrays.asList("0/1 Badges", "Verrouillé")));
    }

    @Test
    public void toolboxSequenceIsOpenedFromTheTrainingsToolboxes() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-sales");
        View toolboxes = current().findViewById(R.id.training_detail_toolboxes_button);
        idleUntil(() -> toolboxes.getVisibility() == View.VISIBLE, "the toolboxes button");
        settle();
        toolboxes.performClick();
        idleUntil(() -> fragment() instanceof TrainingToolboxesFragment, "the training's toolboxes");
        idleUntilShown("Des fiches pour le terrain.");
        tap("Boîte à outils");
        idleUntil(() -> fragment() instanceof TrainingDetailContentFragment, "the toolbox's content");
        idleUntilShown("OBJECTIONS");
        settle();
        tap("Répondre sur le prix");
        idleUntil(() -> fragment() instanceof SequenceToolboxFragment, "the toolbox sequence");
        idleUntilShown("Parlez de la valeur avant le prix.");
    }

    @Test
    public void playedSequenceIsSentAndRanksTheLearnerFirst() {
        playIntroToItsEndCard();
        settle();
        tap("Continue");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        // Its view rebuilt on coming back, the detail holds its settings panel once.
        assertEquals(1, ((TrainingDetailFragment) fragment()).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrainingDetailSettingsFragment).count());
        // The session, written as the sequence's screen closes, is deleted once the server has it.
        idleUntil(() -> Session.allSessions(RealmManager.sharedInstance().getDefaultRealm()).isEmpty(), "the session sent");

        // The ranking, in the side panel, puts her first and the others, with no points in the training, behind her.
        settle();
        current().findViewById(R.id.training_detail_ranking_button).performClick();
        FragmentManager screens = ((FragmentActivity) current()).getSupportFragmentManager();
        idleUntil(() -> screens.findFragmentById(R.id.right_panel) instanceof TrainingDetailRankingFragment
                && rankingName(screens.findFragmentById(R.id.right_panel).getView()) != null, "the training's ranking");
        View ranking = screens.findFragmentById(R.id.right_panel).getView();
        assertEquals("Alice Martin", rankingName(ranking));
        TextView second = ranking.findViewById(R.id.training_detail_ranking_podium_2).findViewById(R.id.position);
        assertEquals("2", second.getText().toString());
    }

    @Test
    public void sequenceCompletedThenLeftAndResumedEarnsTheFirstTimePoints() {
        Sequence sequence = playIntroToItsEndCard();
        // The learner leaves the app on the end card and comes back before leaving the sequence.
        leaveAndComeBack();
        settle();
        tap("Continue");
        // The first completion is worth its own points (20 in the configuration, 10 for a later one).
        assertEquals(ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(
                ConfigurationKeys.SCORE_SEQUENCE_COMPLETED_FIRST_TIME_POINTS)), sessionBeingSent().getPoints());
        awaitSessionSent(sequence);
    }

    /** Opens the onboarding's first sequence as Alice and plays its four cards up to the end card. */
    private Sequence playIntroToItsEndCard() {
        Sequence sequence = openSequence("alice", "alice-pass", "training-onboarding", "seq-intro");
        for (int i = 0; i < 4; i++) {
            page(i);
            next();
        }
        page(4);
        idleUntilShown("Activity completed");
        return sequence;
    }

    /** The name on the ranking's first step, once shown. */
    private static String rankingName(View ranking) {
        if (ranking == null) {
            return null;
        }
        TextView name = ranking.findViewById(R.id.training_detail_ranking_podium_1).findViewById(R.id.name);
        return name.getText().length() > 0 ? name.getText().toString() : null;
    }

    @Test
    public void offlineSettingDownloadsTheVideosOnConfirmation() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        settle();
        current().findViewById(R.id.action_settings).performClick();
        SwitchCompat offline = shownView(SwitchCompat.class);
        assertFalse(offline.isChecked());
        offline.performClick();
        idleUntilShown("Download every video of this training?");
        tap("DOWNLOAD");
        idleUntil(() -> training("training-onboarding").isOfflineVideos(), "the training's videos kept offline");
        assertTrue(offline.isChecked());
    }

    @Test
    public void flaggedTrainingIsUpdatedWhenOpened() {
        launch();
        logInAndOpenTraining("bob", "bob-pass", "training-sales");
        Training training = training("training-sales");
        current().onBackPressed();
        server().publishNewVersion("training-sales", "fr", "Nouvelles cartes de vente.");
        // Back in the app the catalog is refreshed: the training is flagged and its coachings locked.
        leaveAndComeBack();
        idleUntilShown(localized("CatalogueViewController.training.status.update.caption"));
        assertFalse(training.getCoachings().get(0).isAccessible());
        tap("Vendre avec assurance");
        idleUntilShown("Nouvelles cartes de vente.");
        assertEquals(3, training.getVersion());
        assertFalse(training.isUpdateAvailable());
        assertTrue(training.getCoachings().get(0).isAccessible());
    }

    @Test
    public void trainingLanguageIsChangedFromTheSettings() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        settle();
        current().findViewById(R.id.action_settings).performClick();
        // The training's second language, French.
        shownView(Spinner.class).setSelection(1);
        idleUntilShown("Situations client");
        assertEquals("fr", training("training-onboarding").getCurrentLanguageCode());
    }

    @Test
    public void archivedTrainingIsShownNotDownloadedInTheCatalog() {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        File files = AssetsManager.Companion.forTraining(training("training-onboarding")).assetsFolder();
        assertTrue(files.exists());
        settle();
        current().findViewById(R.id.action_settings).performClick();
        tap("Archive the training");
        idleUntil(() -> fragment() instanceof CatalogFragment, "the catalog");
        assertFalse(files.exists());
        // The catalog lists it again from the server once the app is back in front.
        leaveAndComeBack();
        idleUntilShown("Onboarding");
        assertFalse(training("training-onboarding").isAccessible());
    }
}

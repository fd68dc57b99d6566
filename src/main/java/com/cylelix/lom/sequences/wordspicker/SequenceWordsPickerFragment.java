/*
 * Runs a words-picker sequence: an intro view is shown over a libGDX game, then each generated
 * level is introduced by a popup and played in the game, whose callbacks log every selected answer
 * and advance to the next level. After the last level it stops activity tracking with a block that
 * fills the session's progress, points and answer data, syncs the live session when enabled, and
 * shows an end card. The level index, answer log and running flag live in fields and are reset on
 * every resume, while the score is read from the challenge status view.
 */
package com.cylelix.lom.sequences.wordspicker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndWordsPickerView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPickerLevel;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;
import com.cylelix.lom.sequences.wordspicker.game.LevelPopupView;
import com.cylelix.lom.sequences.wordspicker.game.WordsPickerGame;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SequenceWordsPickerFragment extends SequenceGdxFragment implements SequenceIntroView.Listener, WordsPickerGame.Listener, LevelPopupView.Listener {

    public static SequenceWordsPickerFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Options are stored under "arg_options" only when given; the other two keys carry the
     * sequence and training uids.
     */
    public static SequenceWordsPickerFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        SequenceWordsPickerFragment fragment = new SequenceWordsPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.card_support_layout) protected FrameLayout cardSupportFrameLayout;
    @BindView(R.id.challenge_status_view) protected SequenceChallengeStatusView challengeStatusView;
    @BindView(R.id.gameContainer) protected ViewGroup gameContainer;

    private LevelPopupView levelIntroPopup;
    /**
     * Becomes true when a level popup is completed, and gates progress refreshes in the status
     * view.
     */
    private boolean gameIsRunning;

    private List<SequenceWordsPickerLevel> levels;
    /**
     * Index into levels of the level being played; it equals levels.size() once the last level
     * completes.
     */
    private int currentLevel = 0;
    private List<Map<String, Object>> userAnswers;

    private WordsPickerGame game;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_words_picker;
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceWordsPicker";
    }

    /* Lifecycle ------------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game is created once per fragment instance and reports back through this fragment as
        // its listener.
        game = new WordsPickerGame(AssetsManager.Companion.forID(trainingUid), sequenceWordsPicker(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachGameEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the intro and level 0, discarding answers already given.
        initWordsPicker();
    }

    @Override
    public void onStop() {
        // Runs on every stop, whether or not the last level was reached.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onStop();
    }

    /* Initialisation ------------------------------------------------- */

    private void initWordsPicker() {
        currentLevel = 0;
        gameIsRunning = false;
        userAnswers = new ArrayList<>();

        sequenceIntroView.configureWithWordsPicker(sequenceWordsPicker());

        // The intro view is reused across resumes, and Android refuses to add a view that already
        // has a parent, so it is added only when detached.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);

        levels = sequenceWordsPicker().generateLevels();
        // Only the first level is loaded here; later ones are loaded in levelCompleted.
        if (!levels.isEmpty()) {
            game.loadLevel(levels.get(0), currentLevel);
        }
    }

    private void attachGameEngine() {
        View gdxView = initializeForView(game);

        gameContainer.addView(gdxView);
        // Leaves the back key to Android instead of the game.
        input.setCatchBackKey(false);
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        cardSupportFrameLayout.removeView(view);
        challengeStatusView.startWithConfiguration(StyleManager.styleManagerForSequence(sequence), sequenceWordsPicker().configurationForWordsPicker());

        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceWordsPicker());

        showLevelPopup();
    }

    @Override
    public void sequenceLevelIntroductionCompleted(LevelPopupView view) {
        cardSupportFrameLayout.removeView(view);
        // Set before startLevel so answers given in this level refresh the status view.
        gameIsRunning = true;
        game.startLevel();
    }

    private SequenceWordsPicker sequenceWordsPicker() {
        return (SequenceWordsPicker) sequence;
    }

    /* Game listener ------------------------------------------------- */

    @Override
    public void userDidSelectAnswer(WordsPickerGame game, String answer, boolean correct) {
        // tracking
        Map<String, Object> answerTrackingData = new HashMap<>();
        // Answers are logged against the current level's uid, so several entries can share one
        // question.
        answerTrackingData.put("question", levels.get(currentLevel).getUid());
        answerTrackingData.put("answer", answer);
        answerTrackingData.put("right", correct);
        userAnswers.add(answerTrackingData);

        // gamification
        if (gameIsRunning && challengeStatusView != null) {
            challengeStatusView.refreshProgressView(correct);
        }
    }

    @Override
    public void levelCompleted(WordsPickerGame game) {
        // Advances first, so the check below asks whether a level remains after the one just
        // finished; e.g. with 3 levels, finishing index 2 makes currentLevel 3 and ends the
        // sequence.
        currentLevel++;
        if (levels.size() > currentLevel) {
            this.game.loadLevel(levels.get(currentLevel), currentLevel);
            showLevelPopup();
        }
        else {
            // terminate activity if it was the last level
            ActivitiesTracker.SessionBlock completionBlock = new ActivitiesTracker.SessionBlock() {

                @Override
                public void configureSession(Session session) {
                    // Both flags come from the status view's final score and feed the sequence
                    // state, the session points and the stored data.
                    boolean isSessionPerfect = isSessionPerfect();
                    boolean activitySucceeded = activitySucceeded();

                    markActivityAsSucceeded(activitySucceeded);

                    session.setProgress(100.0);
                    session.setPoints(sessionPoints(isSessionPerfect));

                    ArchivableMap<Object> sessionData = new ArchivableMap<>();
                    sessionData.put("perfect", isSessionPerfect);
                    sessionData.put("answers", userAnswers);
                    sessionData.put("success", activitySucceeded);
                    // Percentage of correct words found, e.g. a score of 8 with 10 correct words
                    // stores 80.0.
                    sessionData.put("score", (double) challengeStatusView.getUserScore() / (double) sequenceWordsPicker().getTotalCorrectWordsCount() * 100);

                    session.setData(sessionData);
                }
            };
            // The second argument is true only for sequences without live mode; live ones sync the
            // session right after.
            ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), completionBlock);
            if (sequence.isLiveEnabled()) {
                LiveSessionUtils.syncLiveSession(getContext());
            }

            CardEndWordsPickerView endCardView = new CardEndWordsPickerView(getContext());
            endCardView.bind(sequence);
            // The end card is added on top of the game, in the same support layout used for the
            // intro and popups.
            endCardView.configureSequenceEnd(sequenceWordsPicker(), challengeStatusView.getUserScore());
            cardSupportFrameLayout.addView(endCardView);
        }
    }

    /* Popup ------------------------------------------------- */

    private void showLevelPopup() {
        FrameLayout layout = cardSupportFrameLayout;
        // Nothing is shown when the layout is not bound.
        if (layout == null) return;

        levelIntroPopup = new LevelPopupView(cardSupportFrameLayout.getContext());
        cardSupportFrameLayout.addView(levelIntroPopup);
        levelIntroPopup.setListener(this);
        levelIntroPopup.configureLevelIntroduction(
                sequence,
                levels.get(currentLevel).getIntroduction(),
                LocalizationManager.sharedInstance().localizedString("globals.play", sequence.getTraining().getCurrentLanguageCode()));
    }

    /* Helper ------------------------------------------------- */

    private boolean isSessionPerfect() {
        // Perfect means the score equals the total number of correct words across the sequence.
        return challengeStatusView.getUserScore() == sequenceWordsPicker().getTotalCorrectWordsCount();
    }

    private void markActivityAsSucceeded(boolean activitySucceeded) {
        // Counts a view only until the sequence is completed.
        if (!sequence.isCompleted()) {
            sequence.incrementViewedCardsCount();
        }
        if (activitySucceeded) {
            // Success is only ever set, so a later failed run leaves an earlier success in place.
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded() {
        return challengeStatusView.getUserScore() >= sequenceWordsPicker().getSuccessThreshold();
    }

    private int sessionPoints(boolean isSessionPerfect) {
        double scoreRange = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.range"));
        // Points are the configured range times the share of correct words, multiplied by the
        // perfect and first-session factors when they apply, then floored; e.g. range 100 and 7 of
        // 10 gives 70, while 10 of 10 with perfectMultiple 2 and firstTimeMultiple 1.5 gives
        // 100*2*1.5 = 300.
        double result = scoreRange * ((double) challengeStatusView.getUserScore() / (double) sequenceWordsPicker().getTotalCorrectWordsCount());

        if (isSessionPerfect) {
            double multiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
            result = result * multiple;
        }
        if (sequence.isFirstSession()) {
            double multiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
            result = result * multiple;
        }

        return (int) Math.floor(result);
    }
}

/*
 * Runs a timed gap-fill challenge. An intro view comes first; when it completes, the challenge
 * status view starts, tracking begins, and sentences are fed one at a time to a libGDX game and to
 * a view flipper showing the sentence text. The game reports each chosen answer, which is recorded
 * and scored, and asks for the next sentence when its rockets exit. When the status view reports
 * the challenge over, the session is saved with points and results and an end card is added to the
 * card layout. Stopping ends the challenge and cancels tracking; resuming resets the state and
 * shows the intro again.
 */
package com.cylelix.lom.sequences.gapFill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndGapFillView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;
import com.cylelix.lom.sequences.gapFill.game.GapFillGame;
import com.cylelix.lom.sequences.gapFill.game.GapFillSentenceView;
import com.cylelix.lom.utils.LanguageUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SequenceGapFillFragment extends SequenceGdxFragment implements SequenceChallengeStatusView.Listener, GapFillGame.Listener, SequenceIntroView.Listener {

    @BindView(R.id.gameContainer) protected ViewGroup gameContainer;
    @BindView(R.id.card_support_layout) protected FrameLayout cardSupportFrameLayout;
    @BindView(R.id.view_flipper) protected ViewFlipper viewFlipper;
    @BindView(R.id.challenge_status_view) protected SequenceChallengeStatusView challengeStatusView;

    private GapFillGame game;
    /**
     * Index of the displayed sentence; -1 means none yet, and loadNextSentence increments before
     * reading, so its first call shows index 0.
     */
    private int currentSentence = -1;
    private List<SequenceGapFillSentence> sentences;

    /**
     * One map per answered sentence holding its uid, the chosen answer and whether it was right;
     * saved under answers in the session data.
     */
    private List<Map<String, Object>> userAnswers;
    /**
     * Entries marking that a sentence's answers looped, saved under session in the session data.
     */
    private List<Map<String, Object>> sequenceTrackingData;


    private static final long ANIMATION_DURATION = 175;

    public static SequenceGapFillFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceGapFillFragment newInstance(Sequence sequence, Bundle introOptions) {
        Bundle args = new Bundle();

        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());

        if (introOptions != null) {
            args.putBundle("arg_options", introOptions);
        }

        SequenceGapFillFragment fragment = new SequenceGapFillFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The game and the sentence list are built from trainingUid and sequence, so
        // super.onCreate must have set both first.
        AssetsManager assetsManager = AssetsManager.Companion.forID(trainingUid);
        game = new GapFillGame(assetsManager, this, sequenceGapFill());
        sentences = sequenceGapFill().generateSentences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        viewFlipper.setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.gapfill.question.background"));
        return v;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceGapFill";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_gap_fill;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game view is created once the layout exists, so it can be added to gameContainer.
        attachGameEngine();
    }

    @Override
    public void onStart() {
        super.onStart();
        challengeStatusView.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initGapFill();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ending the challenge and cancelling tracking here discards an interrupted run; onResume
        // then starts over from the intro.
        challengeStatusView.stopChallenge(false, false);
        challengeStatusView.setListener(null);
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
    }

    @Override
    protected void configureStyle() {
    }

    private void initGapFill() {
        // Resets per-run state so a resumed fragment does not mix answers or loop entries from an
        // abandoned run.
        currentSentence = -1;
        userAnswers = new ArrayList<>();
        sequenceTrackingData = new ArrayList<>();

        sequenceIntroView.configureWithGapFill(sequenceGapFill());
        // The intro view may still be attached from an earlier run, and adding a view that already
        // has a parent would throw.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);

        challengeStatusView.setListener(this);
    }

    private void attachGameEngine() {
        View libGdxGameView = initializeForView(game);

        gameContainer.addView(libGdxGameView);
    }

    private void loadNextSentence() {
        currentSentence++;


        // Once past the last sentence nothing is loaded, so a further rocket exit leaves the
        // flipper on the final sentence.
        if (sentences.size() > currentSentence && viewFlipper != null) {
            SequenceGapFillSentence sentence = sentences.get(currentSentence);

            GapFillSentenceView sentenceLabel = new GapFillSentenceView(viewFlipper.getContext());
            LanguageUtils.INSTANCE.setText(sentenceLabel, sentence.getSentence(), trainingLanguage, 16);

            viewFlipper.addView(sentenceLabel);
            // Each sentence adds a new child and showNext moves to it, so the flipper keeps one
            // child per sentence shown in this view.
            viewFlipper.showNext();

            game.loadSentence(sentence);
        }
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        cardSupportFrameLayout.removeView(sequenceIntroView);

        challengeStatusView.startWithConfiguration(StyleManager.styleManagerForSequence(sequence),
                sequenceGapFill().configurationForGapFill());

        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceGapFill());

        // Show first question
        loadNextSentence();

        // The animations are set after the first sentence is shown, so they govern the transitions
        // to later sentences.
        Animation animIn = AnimationUtils.loadAnimation(challengeStatusView.getContext(), R.anim.slide_in_from_bottom);
        animIn.setDuration(ANIMATION_DURATION);
        Animation animOut = AnimationUtils.loadAnimation(challengeStatusView.getContext(), R.anim.slide_out_to_top);
        animOut.setDuration(ANIMATION_DURATION);
        viewFlipper.setInAnimation(animIn);
        viewFlipper.setOutAnimation(animOut);
    }

    private SequenceGapFill sequenceGapFill() {
        return (SequenceGapFill) sequence;
    }

    @Override
    public void challengeOver(SequenceChallengeStatusView challengeStatusView, int userScore, boolean hasSucceeded) {
        // The block works out success again from the status view's score against the threshold
        // instead of using the callback's hasSucceeded argument.
        ActivitiesTracker.SessionBlock block = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                boolean isPerfect = isSessionPerfect();
                boolean hasSucceeded = activitySucceeded();
                markActivityAsSucceeded(hasSucceeded);

                int points = sessionPoints(isPerfect);

                // A finished challenge records full progress whatever the score.
                session.setProgress(100.);
                session.setPoints(points);

                ArchivableMap<Object> resultsMap = new ArchivableMap<>();
                resultsMap.put("session", sequenceTrackingData);
                resultsMap.put("perfect", isPerfect);
                resultsMap.put("answers", userAnswers);
                resultsMap.put("success", hasSucceeded);
                // Score as a percentage of all questions, e.g. 7 right out of 10 gives 70.0;
                // sentences never reached count as not right.
                resultsMap.put("score", (SequenceGapFillFragment.this.challengeStatusView.getUserScore() / (double)sequenceGapFill().getQuestionsCount()) * 100);

                session.setData(resultsMap);
            }
        };

        ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequenceGapFill().isLiveEnabled(), block);
        // Live-enabled sequences are also synced with the live session once tracking stops.
        if (sequenceGapFill().isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }

        configureEndSequence();
    }

    @Override
    public void userDidSelectAnswer(GapFillGame game, String answer, boolean rightAnswer) {
        Map<String, Object> questionResultMap = new HashMap<>();
        // Reads currentSentence, so the answer must be reported before the rocket exit that
        // advances to the next sentence.
        questionResultMap.put("question", sentences.get(currentSentence).getUid());
        questionResultMap.put("answer", answer);
        questionResultMap.put("right", rightAnswer);

        userAnswers.add(questionResultMap);

        // The status view keeps the running score that isSessionPerfect, activitySucceeded and
        // sessionPoints read later.
        challengeStatusView.refreshProgressView(rightAnswer);

        SoundEffectManager.sharedInstance().playSound(rightAnswer ?
                SoundEffectManager.SoundEffect.RightAnswer : SoundEffectManager.SoundEffect.WrongAnswer);
    }

    @Override
    public void rocketExit(GapFillGame game) {
        // Present the next question to the user
        loadNextSentence();
    }

    @Override
    public void rocketsLoop(GapFillGame game) {
        if (sentences != null && sentences.get(currentSentence) != null) {
            Map<String, Object> loopSet = new HashMap<>();
            // The loop entry is logged against the sentence currently displayed.
            loopSet.put("id", sentences.get(currentSentence).getUid());
            loopSet.put("sentenceAnswersDidLoop", true);
            sequenceTrackingData.add(loopSet);
        }
    }

    private void configureEndSequence() {
        CardEndGapFillView endGapFillView = new CardEndGapFillView(getContext());
        endGapFillView.bind(sequence);
        endGapFillView.configureSequenceEnd(sequenceGapFill(), challengeStatusView.getUserScore());
        cardSupportFrameLayout.addView(endGapFillView);
    }

    private boolean isSessionPerfect() {
        // Perfect only when the score equals the question count, e.g. 10 of 10.
        return challengeStatusView.getUserScore() == sequenceGapFill().getQuestionsCount();
    }

    private void markActivityAsSucceeded(boolean hasSucceeded) {
        // The viewed-card count grows only while the sequence is not yet completed, so replays
        // after completion leave it unchanged.
        if(!sequenceGapFill().isCompleted()) {
            sequenceGapFill().incrementViewedCardsCount();
        }
        if (hasSucceeded) {
            // Success is only ever set to true here; a later failed run does not clear it.
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded() {
        // A score equal to the threshold counts as success.
        return challengeStatusView.getUserScore() >= sequenceGapFill().getSuccessThreshold();
    }

    private int sessionPoints(boolean isPerfect) {
        double maxPoints = ValuesUtils
                .doubleFromObject(ConfigurationManager.sharedInstance()
                        .valueForApplicationConfigurationKey("score.challenge.range"));
        // Points scale with the share of right answers before the multipliers apply: with a range
        // of 100, 8 of 10 right gives 80, and a first-session multiplier of 2 would make it 160.
        double userPercentage = ((double) challengeStatusView.getUserScore()) / sequenceGapFill().getQuestionsCount();
        double userPoints = maxPoints * userPercentage;

        if (isPerfect) {
            userPoints *= ValuesUtils
                    .doubleFromObject(ConfigurationManager.sharedInstance()
                            .valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
        }

        if (sequence.isFirstSession()) {
            userPoints *= ValuesUtils
                    .doubleFromObject(ConfigurationManager.sharedInstance()
                            .valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
        }

        // Rounded down to whole points, e.g. 66.6 becomes 66.
        return (int) Math.floor(userPoints);
    }
}

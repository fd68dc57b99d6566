/*
 * Hosts a words-pool game inside an Android fragment. It creates the libGDX game in onCreate,
 * embeds the game view and builds one progress segment per success-threshold point once the view
 * exists, and shows an intro card on every resume. When the intro completes, the card is removed,
 * the game starts and activity tracking begins. The game reports back through listener callbacks:
 * each answer is appended to userAnswers, score changes recolour the progress bar and ticks update
 * the timer label. Any of the three end callbacks runs gameOver, which stops tracking with a block
 * that fills in the session and then shows an end card.
 */
package com.cylelix.lom.sequences.wordspool;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndWordsPoolView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.wordspool.game.WordsPoolGame;
import com.cylelix.lom.utils.LanguageUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SequenceWordsPoolFragment extends SequenceGdxFragment implements SequenceIntroView.Listener, WordsPoolGame.Listener {

    @BindView(R.id.card_support_layout)
    protected FrameLayout cardSupportFrameLayout;

    @BindView(R.id.gameContainer)
    protected ViewGroup gameContainer;

    @BindView(R.id.header_layout)
    protected LinearLayout headerLayout;

    @BindView(R.id.progress_bar)
    protected LinearLayout progressLayout;

    @BindView(R.id.question)
    protected TextView questionLabel;

    @BindView(R.id.timer)
    protected TextView timerLabel;

    /**
     * One map per answer, with keys question, answer (the chosen category uid) and right; its size
     * is the answer count used by the perfect check and the end card.
     */
    protected List<Map<String, Object>> userAnswers;

    /**
     * Built in onCreate so it exists before onViewCreated hands it to initializeForView.
     */
    private WordsPoolGame game;
    /**
     * One segment per point needed to succeed; segment i shows the filled colour while the score
     * is greater than i.
     */
    private View[] pointViews;

    /**
     * Set in configureStyle and read when building and recolouring the progress bar; they stay 0
     * until configureStyle has run.
     */
    private int progressColorEmpty;
    private int progressColorFilled;
    private int timerColorRegular;
    private int timerColorNearFinished;
    private int animationColorCorrect;
    private int animationColorWrong;

    private ImmutableList<SequenceWordsPoolCategory> categories;

    /**
     * Delegates with null options, so no arg_options entry is stored.
     */
    public static SequenceWordsPoolFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only uids are stored, so the sequence must already have a training; the options bundle is
     * nested only when one is given.
     */
    public static SequenceWordsPoolFragment newInstance(Sequence sequence, Bundle optionsBundle) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        if (optionsBundle != null) {
            arguments.putBundle("arg_options", optionsBundle);
        }

        SequenceWordsPoolFragment fragment = new SequenceWordsPoolFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAnswers = new ArrayList<>();
        // sequenceWordsPool() casts the inherited sequence, so a sequence of another type fails
        // here with a ClassCastException.
        game = new WordsPoolGame(AssetsManager.Companion.forID(trainingUid), this, sequenceWordsPool());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game view goes into gameContainer first, then one progress segment is created per
        // success-threshold point.
        attachGameEngine();
        createProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the intro is reconfigured each time the fragment comes back.
        initWordsPool();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels whatever tracking is under trackingID when the fragment stops, also after
        // gameOver has already called stopTracking.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
    }

    @Override
    protected void configureStyle() {
        // The six colours are kept in fields for later recolouring; the timer label starts with
        // the normal-state text style.
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);

        progressColorEmpty = styleManager.colorForKey("sequence.wordsPool.points.emptyColor");
        progressColorFilled = styleManager.colorForKey("sequence.wordsPool.points.fillColor");
        timerColorRegular = styleManager.colorForKey("sequence.wordsPool.timer.normal.text");
        timerColorNearFinished = styleManager.colorForKey("sequence.wordsPool.timer.finishedSoon.text");
        animationColorCorrect = styleManager.colorForKey("sequence.wordsPool.points.correctColor");
        animationColorWrong = styleManager.colorForKey("sequence.wordsPool.points.wrongColor");

        headerLayout.setBackgroundColor(styleManager.colorForKey("sequence.wordsPool.currentWord.background"));
        styleManager.configureTextView(questionLabel, "sequence.wordsPool.currentWord.text");
        styleManager.configureTextView(timerLabel, "sequence.wordsPool.timer.normal.text");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_words_pool;
    }

    private void attachGameEngine() {
        View gameView = initializeForView(game);
        gameContainer.addView(gameView);
        // Stops libGDX from consuming the back key, so Android still handles it.
        input.setCatchBackKey(false);
    }

    private void createProgressBar() {
        // Each segment gets width 0 and weight 1, so all share the bar equally; a threshold of 0
        // builds no segments.
        int pointCount = sequenceWordsPool().getSuccessThreshold();
        pointViews = new View[pointCount];

        LinearLayout.LayoutParams constraints = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < pointCount; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(progressColorEmpty);

            progressLayout.addView(view, constraints);
            pointViews[i] = view;
        }
    }

    private void initWordsPool() {
        sequenceIntroView.configureWithWordsPool(sequenceWordsPool());
        // An Android view can have only one parent, so the intro is added only when it is not
        // already attached from an earlier resume.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceWordsPool";
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        // Removing the intro card uncovers the game; the game starts before tracking begins.
        cardSupportFrameLayout.removeView(view);
        game.start();

        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceWordsPool());
    }

    private SequenceWordsPool sequenceWordsPool() {
        return (SequenceWordsPool) sequence;
    }

    /**
     * Reached from any of the three end callbacks; the session block captures userScore and the
     * answers gathered so far.
     */
    private void gameOver(int userScore) {
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                boolean perfect = isSessionPerfect(userScore);
                boolean succeeded = activitySucceeded(userScore);

                markActivityAsSucceeded(succeeded);

                // The session is always recorded as fully progressed, whatever the score.
                session.setProgress(100.0d);
                session.setPoints(sessionPoints(userAnswers, userScore, perfect));

                ArchivableMap data = new ArchivableMap();
                data.put("perfect", perfect);
                data.put("answers", userAnswers);
                data.put("success", succeeded);
                // Score as a percentage of the threshold: 3 of 5 gives 60.0, and a score above the
                // threshold gives more than 100.
                data.put("score", ((double) userScore / sequenceWordsPool().getSuccessThreshold()) * 100.0);
                session.setData(data);
            }
        };
        // Live-enabled sequences pass false here and then sync the live session instead.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), sessionBlock);

        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }

        CardEndWordsPoolView cardEndWordsPoolView = new CardEndWordsPoolView(getContext());
        cardEndWordsPoolView.bind(sequence);
        // The end card receives how many words were answered and the final score.
        cardEndWordsPoolView.configureSequenceEnd(sequenceWordsPool(), userAnswers.size(), userScore);

        cardSupportFrameLayout.addView(cardEndWordsPoolView);
    }

    @Override
    public void onTimeElapsed(WordsPoolGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onTick(String currentTime, boolean nearFinished) {
        // Ticks are posted through Gdx.app and can arrive after the views are unbound, hence the
        // null check.
        if (timerLabel != null) {
            timerLabel.setText(currentTime);
            timerLabel.setTextColor(nearFinished ? timerColorNearFinished : timerColorRegular);
        }
    }

    @Override
    public void onAnswered(WordsPoolGame game, SequenceWordsPoolCategory category, String question, boolean success, int bounceCount) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("question", question);
        answer.put("answer", category.getUid());
        answer.put("right", success);
        userAnswers.add(answer);
    }

    @Override
    public void onAllWordsAnswered(WordsPoolGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onMaxScoreReached(WordsPoolGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onCurrentWordUpdated(String word) {
        questionLabel.setText(LanguageUtils.INSTANCE.getBidiText(word, sequence.getTrainingLanguage()));
    }

    @Override
    public void onScoreUpdated(final int score, boolean success) {
        // Every segment first flashes the correct or wrong colour; after 300 ms the bar is redrawn
        // from the score, e.g. threshold 5 and score 2 fill segments 0 and 1 and empty 2 to 4.
        for (View pointView : pointViews) {
            pointView.setBackgroundColor(success ? animationColorCorrect : animationColorWrong);
        }

        if (questionLabel != null) {   // views may already be unbound
            questionLabel.postDelayed(() -> {
                for (int i = 0; i < pointViews.length; i++) {
                    pointViews[i].setBackgroundColor(score > i ? progressColorFilled : progressColorEmpty);
                }
            }, 300);
        }
    }

    // Logic

    private boolean isSessionPerfect(int noteScore) {
        // Perfect needs no miss flagged by the game, a score exactly equal to the threshold and
        // every answer counted as a point: 5 answers scoring 5 of 5 is perfect, 6 answers scoring
        // 5 is not.
        return !game.isUserDidMiss() && noteScore == sequenceWordsPool().getSuccessThreshold() && userAnswers.size() == noteScore;
    }

    private void markActivityAsSucceeded(boolean succeeded) {
        // The viewed-card count grows only while the sequence is not completed, and the succeeded
        // flag is only ever set here, never cleared, so an earlier success stays.
        if (!sequence.isCompleted()) {
            sequence.incrementViewedCardsCount();
        }
        if (succeeded) {
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded(int noteScore) {
        // Reaching the threshold exactly is enough; a higher score also succeeds.
        return noteScore >= sequenceWordsPool().getSuccessThreshold();
    }

    private int sessionPoints(List answers, int noteScore, boolean perfect) {
        // Points scale the configured range by the fraction of the threshold reached, then apply
        // the perfect and first-session multipliers: range 100 with 3 of 5 gives 60, a
        // first-session multiple of 2 makes 120, and the result is floored.
        double minScoreChallenge = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.range"));
        double pointsCount = minScoreChallenge * ((double) noteScore / sequenceWordsPool().getSuccessThreshold());

        if (perfect) {
            double perfectMultiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
            pointsCount *= perfectMultiple;
        }
        if (sequence.isFirstSession()) {
            double firstTimeMultiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
            pointsCount *= firstTimeMultiple;
        }

        return (int) Math.floor(pointsCount);
    }
}

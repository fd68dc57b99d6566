package com.cylelix.lom.sequences.sushi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSushiGameView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.sushi.game.SortableElement;
import com.cylelix.lom.sequences.sushi.game.SushiGame;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sushi game screen: items ride a conveyor and are dropped on their category. The score, kept by
 * the game between 0 and the success threshold, fills the points bar; the game ends when the time
 * is up, every item is sorted or the threshold is reached. Its header is the words pool's, as its
 * end card is.
 */
public class SequenceSushiGameFragment extends SequenceGdxFragment implements SequenceIntroView.Listener, SushiGame.Listener {

    private FrameLayout cardSupportFrameLayout;
    private ViewGroup gameContainer;
    private LinearLayout progressLayout;
    private TextView timerLabel;

    private List<Map<String, Object>> userAnswers;

    private SushiGame game;
    private View[] pointViews;
    private boolean gameOver;

    private int progressColorEmpty;
    private int progressColorFilled;
    private int timerColorRegular;
    private int timerColorNearFinished;
    private int animationColorCorrect;
    private int animationColorWrong;

    public static SequenceSushiGameFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only the two uids go into the arguments. ARG_OPTIONS is set only when an options bundle is
     * given, so it may be absent.
     */
    public static SequenceSushiGameFragment newInstance(Sequence sequence, Bundle optionsBundle) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SEQUENCE_UID, sequence.getUid());
        arguments.putString(ARG_TRAINING_UID, sequence.getTraining().getUid());
        if (optionsBundle != null) {
            arguments.putBundle(ARG_OPTIONS, optionsBundle);
        }

        SequenceSushiGameFragment fragment = new SequenceSushiGameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before onViewCreated hands it to initializeForView.
        game = new SushiGame(AssetsManager.Companion.forID(trainingUid), this, sequenceSushiGame());
    }

    /**
     * The views are looked up before the base class applies the style, which colours them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cardSupportFrameLayout = view.findViewById(R.id.card_support_layout);
        gameContainer = view.findViewById(R.id.gameContainer);
        progressLayout = view.findViewById(R.id.progress_bar);
        timerLabel = view.findViewById(R.id.timer);
        // The shared words-pool layout has a question view that this game hides.
        view.findViewById(R.id.question).setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);

        // The game's view fills the container that sits under the intro and end cards.
        gameContainer.addView(initializeForView(game));
        // The back key stays with Android, so the screen's navigation still handles it.
        input.setCatchBackKey(false);
        // Must come after super, since configureStyle sets the empty colour these points use.
        createProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconfigured on every resume, whether or not the view is already attached.
        sequenceIntroView.configureWithSushiGame(sequenceSushiGame());
        // The intro view may still be attached from an earlier resume; adding it twice would throw.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // An unfinished game records no session.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);

        progressColorEmpty = styleManager.colorForKey("sequence.wordsPool.points.emptyColor");
        progressColorFilled = styleManager.colorForKey("sequence.wordsPool.points.fillColor");
        timerColorRegular = styleManager.colorForKey("sequence.wordsPool.timer.normal.text");
        timerColorNearFinished = styleManager.colorForKey("sequence.wordsPool.timer.finishedSoon.text");
        animationColorCorrect = styleManager.colorForKey("sequence.wordsPool.points.correctColor");
        animationColorWrong = styleManager.colorForKey("sequence.wordsPool.points.wrongColor");

        // The timer starts in its normal style, and onTimeTick changes only its colour after that.
        styleManager.configureTextView(timerLabel, "sequence.wordsPool.timer.normal.text");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_words_pool;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSushiGame";
    }

    /**
     * One point view per unit of the success threshold, each with an equal share of the bar.
     */
    private void createProgressBar() {
        // The threshold sets the point count. A threshold of 4 gives four quarter-width points.
        // pointViews must exist before the first onScoreUpdated.
        int pointCount = sequenceSushiGame().getSuccessThreshold();
        pointViews = new View[pointCount];

        // Zero width with weight 1 shares the bar's width equally among the points.
        LinearLayout.LayoutParams constraints = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < pointCount; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(progressColorEmpty);
            progressLayout.addView(view, constraints);
            pointViews[i] = view;
        }
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        // The game and the tracking start once the intro is dismissed.
        cardSupportFrameLayout.removeView(view);
        // onAnswered writes into this list, so the game must not report answers before the intro
        // is done.
        userAnswers = new ArrayList<>();
        // Reset so that a new game can end once more.
        gameOver = false;
        game.start();

        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSushiGame());
    }

    private SequenceSushiGame sequenceSushiGame() {
        return (SequenceSushiGame) sequence;
    }

    /**
     * The first of time up, all items sorted or threshold reached ends the game; later ones are
     * ignored.
     */
    private void gameOver(final int userScore) {
        if (gameOver) {
            return;
        }
        gameOver = true;
        game.stop();

        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                // userScore is captured as final, and these values are computed when the tracker
                // runs the block.
                boolean perfect = isSessionPerfect(userScore);
                boolean succeeded = activitySucceeded(userScore);

                markActivityAsSucceeded(succeeded);

                // Progress is always full, whatever the score.
                session.setProgress(100.0d);
                session.setPoints(sessionPoints(userScore, perfect));

                ArchivableMap data = new ArchivableMap();
                data.put("perfect", perfect);
                // One map per drop, holding question, answer and right.
                data.put("answers", userAnswers);
                data.put("success", succeeded);
                // Percentage of the success threshold, e.g. 3 of 4 gives 75.0.
                data.put("score", ((double) userScore / sequenceSushiGame().getSuccessThreshold()) * 100.0);
                session.setData(data);
            }
        };
        // Live-enabled sequences are synced through the live session instead.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), sessionBlock);
        // Only live-enabled sequences sync here; the others are sent by stopTracking.
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }

        // The end card is laid over the game only after tracking has stopped.
        CardEndSushiGameView endView = new CardEndSushiGameView(getContext());
        endView.bind(sequence);
        endView.configureSequenceEnd(sequenceSushiGame(), userScore);
        cardSupportFrameLayout.addView(endView);
    }

    //region SushiGame.Listener

    @Override
    public void onAllWordsAnswered(SushiGame sushiGame) {
        gameOver(sushiGame.getScore());
    }

    @Override
    public void onAnswered(SushiGame game, String item, SortableElement element, boolean correct) {
        Map<String, Object> answer = new HashMap<>();
        // The element's item id is the question and the dropped item is the answer.
        answer.put("question", element.getItemModel().getItemID());
        answer.put("answer", item);
        answer.put("right", correct);
        userAnswers.add(answer);
    }

    @Override
    public void onMaxScoreReached(SushiGame game) {
        gameOver(game.getScore());
    }

    /**
     * All points flash the answer's colour, then show the score 300 ms later.
     */
    @Override
    public void onScoreUpdated(final int score, boolean isPositive) {
        // pointViews comes from createProgressBar; a score update before onViewCreated would find
        // it null.
        for (View pointView : pointViews) {
            pointView.setBackgroundColor(isPositive ? animationColorCorrect : animationColorWrong);
        }
        // The views may already be unbound when the posted redraw would run.
        if (timerLabel != null) {
            timerLabel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pointViews.length; i++) {
                        // Point i is filled while the score exceeds i. A score of 2 out of 4 fills
                        // the first two points.
                        pointViews[i].setBackgroundColor(score > i ? progressColorFilled : progressColorEmpty);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onTimeElapsed(SushiGame game) {
        gameOver(game.getScore());
    }

    @Override
    public void onTimeTick(float time, boolean isBase) {
        if (timerLabel != null) {
            // Two decimals, for example 12.50; the decimal mark follows the default locale.
            timerLabel.setText(String.format("%.2f", time));
            // isBase picks the near-finished colour.
            timerLabel.setTextColor(isBase ? timerColorNearFinished : timerColorRegular);
        }
    }

    //endregion

    private boolean isSessionPerfect(int userScore) {
        // Perfect means the threshold reached without a single wrong drop.
        return !game.userDidMiss() && userScore == sequenceSushiGame().getSuccessThreshold();
    }

    private void markActivityAsSucceeded(boolean succeeded) {
        // The viewed-card count rises only while the sequence is not yet completed. Success is
        // only ever set here, never cleared.
        if (!sequence.isCompleted()) {
            sequence.incrementViewedCardsCount();
        }
        if (succeeded) {
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded(int userScore) {
        // Reaching the threshold exactly counts as success.
        return userScore >= sequenceSushiGame().getSuccessThreshold();
    }

    /**
     * The configured range times the share of the threshold reached, times the perfect and the
     * first-time multiples when they apply, floored.
     */
    private int sessionPoints(int userScore, boolean perfect) {
        // For example, with a range of 100, 4 of 4 with no miss, a perfect multiple of 2 and a
        // first-time multiple of 1.5, the result is 100 × 1 × 2 × 1.5 = 300. With 3 of 4 and not a
        // first session, it is 75.
        double points = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.range"))
                * ((double) userScore / sequenceSushiGame().getSuccessThreshold());
        if (perfect) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
        }
        if (sequence.isFirstSession()) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
        }
        // Floored, not rounded: 10 × 1/3 = 3.33 gives 3.
        return (int) Math.floor(points);
    }
}

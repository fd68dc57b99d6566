/*
 * Runs a scored challenge over a sequence's question cards. Each resume resets the run and shows
 * an intro. When the intro completes, the status view's timer and activity tracking start.
 * Main-thread bus events for each answered card update the score, the miss flag,
 * per-related-sequence error counts and tracking data, then notify the status view and advance the
 * pager. The status view calls back challengeOver, which records the session and configures the
 * end card. EventBus registration spans onAttach to onDetach, and the status view listener spans
 * onStart to onStop.
 */
package com.cylelix.lom.sequences.challenge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndChallengeView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceChallengeFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener, SequenceChallengeStatusView.Listener {

    @BindView(R.id.challenge_status_view)
    protected SequenceChallengeStatusView challengeStatusView;

    /**
     * Count of right answers in the current run; reset in initChallenge and used for success,
     * points and the stored score.
     */
    private int userScore;
    private boolean userDidMiss;
    /**
     * One map per answered question with keys question, answer and right; stored under "answers"
     * in the session data.
     */
    private List<Map<String,Object>> userAnswersTrackingData;
    private List<BlockInterface> userAnswers;
    /**
     * Uid of the most recently answered card, used to drop a repeated event for the same card;
     * starts as an empty string so the first answer always passes.
     */
    private String lastCardAnswered;

    /**
     * Wrong-answer count per related sequence uid, filled from missed quiz cards; the highest
     * count picks the recommended sequence.
     */
    private Map<String, Integer> mapSequencesErrors;
    /**
     * Cards returned by generateCards, kept so the end card can show them with the user's answers.
     */
    private List<Card> questions;

    // region Instantiation
    public static SequenceChallengeFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Stores the sequence and training uids as arguments, so sequence.getTraining() must be
     * non-null; the options bundle is stored only when given.
     */
    public static SequenceChallengeFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            args.putBundle("arg_options", options);
        }

        SequenceChallengeFragment fragment = new SequenceChallengeFragment();
        fragment.setArguments(args);

        return fragment;
    }
    // endregion

    // region Analytics
    @Override
    protected String analyticsScreenViewName() {
        return "SequenceChallenge";
    }
    // endregion

    // region Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed for onEventMainThread to receive answer events; paired with the unregister in
        // onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so challengeOver callbacks reach the fragment only while
        // it is started.
        challengeStatusView.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the challenge, so leaving and returning abandons a run in
        // progress.
        initChallenge();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer without notifying the listener, so an interrupted run records no
        // session; its tracking is cancelled rather than stopped.
        challengeStatusView.stopChallenge(false, false);
        challengeStatusView.setListener(null);
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
    // endregion

    // region View LifeCycle
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_challenge;
    }

    @Override
    protected void configureStyle() {
        // nothing for now
    }
    // endregion

    // region View Management
    @Override
    protected List<Card> generateCards() {
        // Cached because configureEndSequence passes the same list to the end card.
        questions = sequenceChallenge().generateCards();
        return questions;
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndChallengeView(getContext());
    }

    @Override
    protected int getItemsCount() {
        // Taken from the challenge's question count; challengeOver moves the pager to the index
        // equal to this count.
        return sequenceChallenge().getQuestionsCount();
    }
    // endregion

    // region Logic
    private void initChallenge() {
        userScore = 0;
        lastCardAnswered = "";
        mapSequencesErrors = new HashMap<>();
        viewPager.setCurrentItem(0, false);
        scrollProgressView.resetProgress();
        userDidMiss = false;
        userAnswersTrackingData = new ArrayList<>();
        userAnswers = new ArrayList<>();
        sequenceIntroView.configureWithChallenge(sequenceChallenge());
        // The intro may still be attached if a previous run never completed it, and adding a view
        // that already has a parent throws.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
        // With scrolling off, the pager only moves when the answer handler or challengeOver moves
        // it.
        disableUserScroll();
        hideProgressControl();
    }

    private SequenceChallenge sequenceChallenge() {
        // Assumes the sequence loaded by the base fragment is a SequenceChallenge; any other type
        // throws ClassCastException.
        return (SequenceChallenge)sequence;
    }
    // endregion

    // region SequenceIntroView.Listener
    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        if (cardSupportFrameLayout != null) {
            cardSupportFrameLayout.removeView(sequenceIntroView);
        }

        showProgressControl();
        challengeStatusView.startWithConfiguration(StyleManager.styleManagerForSequence(sequence), sequenceChallenge().configurationForChallenge());

        // Tracking starts after the intro, so time spent on the intro is not tracked.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceChallenge());
    }
    // endregion

    // region SequenceChallengeStatusView.Listener
    @Override
    public void challengeOver(SequenceChallengeStatusView challengeStatusView, int userScore, boolean animated) {
        this.challengeStatusView.setVisibility(View.GONE);
        // Jumps past the last question; when the timer runs out, unanswered questions are skipped.
        viewPager.setCurrentItem(sequenceChallenge().getQuestionsCount(), animated);
        // Not animated means the timer expired, so the progress control is hidden at once instead
        // of after the last answer.
        if (!animated) {
            hideProgressControl();
        }
        configureEndSequence();
    }

    private void configureEndSequence() {
        Sequence recommendedSequence = null;
        // Picks the uid with the most errors, e.g. {A:2, B:3} gives B; ties keep whichever comes
        // first in HashMap order. An empty map leaves no recommendation.
        int maxErrors = Integer.MIN_VALUE;
        String recommendedSequenceUID = null;
        for (String sequenceUID : mapSequencesErrors.keySet()) {
            if (mapSequencesErrors.get(sequenceUID) > maxErrors) {
                maxErrors = mapSequencesErrors.get(sequenceUID);
                recommendedSequenceUID = sequenceUID;
            }
        }
        if (recommendedSequenceUID != null) {
            recommendedSequence = Sequence.sequenceForTraining(recommendedSequenceUID, trainingUid);
        }

        // The tracker fills the stopped session through this block: cards marked displayed,
        // progress 100, points and result data.
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                boolean perfect = isSessionPerfect();
                boolean success = activitySucceeded();
                markActivityAsSucceeded(success);

                session.setProgress(100);
                session.setPoints(sessionPoints(perfect));
                ArchivableMap mapData = new ArchivableMap<>();
                mapData.put("perfect", perfect);
                mapData.put("answers", userAnswersTrackingData);
                mapData.put("success", success);
                // Percentage of right answers as a double, e.g. 7 of 10 gives 70.0.
                mapData.put("score", userScore / (double) sequenceChallenge().getQuestionsCount() * 100.0);
                session.setData(mapData);
            }
        };
        // The second argument is true only when live mode is off; live sessions are then synced
        // separately below.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequenceChallenge().isLiveEnabled(), sessionBlock);
        if (sequenceChallenge().isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }

        ((CardEndChallengeView) endCardView).configureSequenceEnd(sequenceChallenge(), userScore, recommendedSequence, userAnswers, questions);
    }

    private boolean isSessionPerfect() {
        // Requires no wrong answer recorded and every question answered right.
        return !userDidMiss && userScore == sequenceChallenge().getQuestionsCount();
    }

    private void markActivityAsSucceeded(boolean success) {
        // Every card is marked displayed whether or not the threshold was reached.
        for(Card card : sequence.getCards()) {
            card.markAsDisplayed();
        }
        if (success) {
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded() {
        // Inclusive: with threshold 7, a score of 7 succeeds.
        return userScore >= sequenceChallenge().getSuccessThreshold();
    }

    private int sessionPoints(boolean perfect) {
        // Points are the configured range times the fraction right, then the perfect and
        // first-session multipliers when they apply, floored. E.g. range 100, 8 of 10 right, first
        // session multiple 2: 100 × 0.8 × 2 = 160.
        double points = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.range"));

        points *= userScore / (double) sequenceChallenge().getQuestionsCount();
        if (perfect) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
        }

        if (sequence.isFirstSession()) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
        }

        return (int) Math.floor(points);
    }
    // endregion

    // region Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // The bus is global, so answers from other sequences' cards are ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid())) {
            return;
        }

        // Only a repeat of the immediately previous card is dropped; the uid comparison ignores
        // case.
        if (lastCardAnswered.equalsIgnoreCase(event.card.getUid())) {
            return;
        } else {
            lastCardAnswered = event.card.getUid();
        }

        Map<String, Object> trackingMap = new HashMap<>();
        trackingMap.put("question", event.card.getUid());
        trackingMap.put("answer", event.userAnswer.getUid());
        trackingMap.put("right", event.userAnswer.isRight());
        userAnswersTrackingData.add(trackingMap);
        userAnswers.add(event.userAnswer);

        if (event.userAnswer.isRight()) {
            userScore++;
        } else {
            userDidMiss = true;

            // Assumes a wrong answer always comes from a CardQuiz, whose related sequences each
            // get one more error.
            CardQuiz card = (CardQuiz)event.card;
            for (Sequence s : card.getRelatedSequences().list()) {
                Integer nbError = mapSequencesErrors.get(s.getUid());
                nbError = (nbError == null) ? 1 : ( nbError+1);
                mapSequencesErrors.put(s.getUid(), nbError);
            }
        }

        // The status view keeps its own score and card count, and ends the challenge after the
        // last card.
        challengeStatusView.refreshProgressView(event.userAnswer.isRight());

        // Advances only while another question remains; after the last one, the status view ends
        // the challenge.
        if (viewPager.getCurrentItem() + 1 < sequenceChallenge().getQuestionsCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }
    // endregion
}

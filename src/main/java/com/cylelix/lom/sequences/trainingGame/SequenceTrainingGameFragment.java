/*
 * Runs a training game sequence as a ViewPager of situation cards followed by an end card, with
 * swiping disabled so that only the game advances pages. Each onResume rebuilds the
 * TrainingGameManager and the adapter, shows the intro view and sets a blurred background from the
 * current card. Finishing the intro starts activity tracking, and each finished situation card
 * moves to the manager's next card. The final card stops tracking with session data, jumps to the
 * end card and configures it. Media events from cards reach the tracker through the EventBus only
 * between onStart and onStop.
 */
package com.cylelix.lom.sequences.trainingGame;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.end.CardEndTrainingGameView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.situation.CardSituationView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.events.activities.ActivitiesTrackerAudioEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.views.NonSwipeableViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceTrainingGameFragment extends SequenceScrollFragment
        implements SequenceIntroView.Listener, CardSituationView.Listener {
    @BindView(R.id.background_image_view)
    SimpleDraweeView backgroundImageView;
    @BindView(R.id.fading_view)
    View fadingView;

    /**
     * Built in buildAdapter, which initTrainingGame calls on every resume; animateArrows reads
     * card views from it.
     */
    protected SequenceTrainingGamePagerAdapter adapter;

    protected TrainingGameManager trainingGameManager;

    /**
     * Kept so the listener from an earlier resume can be removed before a new one is added;
     * without this, each resume would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    // region Lifecycle

    public static SequenceTrainingGameFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceTrainingGameFragment newInstance(Sequence sequence, Bundle args) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        if (args != null) {
            arguments.putBundle("arg_options", args);
        }
        SequenceTrainingGameFragment fragment = new SequenceTrainingGameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the media event handlers run only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The game is rebuilt on every resume, not only the first, which replaces the manager and
        // the adapter each time.
        initTrainingGame();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Tracking is cancelled whenever the fragment stops, whether or not the game reached its
        // end.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
    }

    @Override
    protected CardEndView generateEndCard() {
        return  new CardEndTrainingGameView(getContext());
    }

    @Override
    protected PagerAdapter buildAdapter() {
        // The end card is bound and stored in endCardView before the adapter receives it. The page
        // listener and situationCardDidFinish later cast that field to CardEndTrainingGameView.
        CardEndView cardEndView = generateEndCard();
        if (cardEndView != null) {
            cardEndView.bind(sequenceTrainingGame());
        }
        endCardView = cardEndView;
        adapter = new SequenceTrainingGamePagerAdapter(getContext(), sequenceTrainingGame(),
                trainingGameManager, cardEndView, this);
        return adapter;
    }

    private SequenceTrainingGame sequenceTrainingGame() {
        // The inherited sequence must be a SequenceTrainingGame, otherwise this cast throws
        // ClassCastException.
        return (SequenceTrainingGame)sequence;
    }

    // endregion

    // region Training game

    private void initTrainingGame() {
        // The layout's pager must be a NonSwipeableViewPager. With swiping off, pages change only
        // through the setCurrentItem calls in this class.
        final NonSwipeableViewPager pager = (NonSwipeableViewPager) viewPager;
        pager.allowSwipe(false);
        final AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        // The manager must exist before buildAdapter runs, because buildAdapter hands it to the
        // adapter.
        trainingGameManager = TrainingGameManager.managerForSequence(sequenceTrainingGame());
        viewPager.setAdapter(buildAdapter());
        sequenceIntroView.configureWithTrainingGame(sequenceTrainingGame());
        // On later resumes the intro view may still be attached. It is added only when it has no
        // parent, because adding a view that already has one throws.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
        // The dimming overlay starts transparent; situationCardDidAnswer darkens it and moving to
        // the next card fades it back.
        fadingView.setAlpha(0);

        assetsManager.setBlurredImageFromFileFresco(trainingGameManager.getCurrentCard().getImage(),
                backgroundImageView, 25, 8);

        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


            @Override
            public void onPageSelected(int position) {
                // Pages below getCardsCount are situation cards and the page at getCardsCount is
                // the end card, which keeps the last background. For example, with 5 cards,
                // positions 0 to 4 update the blur and position 5 plays the end sound.
                if (viewPager.getCurrentItem() < sequence.getCardsCount()) {
                    assetsManager.setBlurredImageFromFileFresco(trainingGameManager.getCurrentCard().getImage(),
                            backgroundImageView, 25, 8);
                }

                animateArrows(position);

                if (viewPager.getCurrentItem() == sequence.getCardsCount()) {
                    CardEndTrainingGameView view = (CardEndTrainingGameView) endCardView;
                    // The end sound depends on whether the manager reports success.
                    view.playTrainingGameEndSound(trainingGameManager.hasSucceeded());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    // endregion

    // region SequenceIntroView.Listener

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        // Removing the intro reveals the first card, whose arrows start animating as tracking
        // begins.
        cardSupportFrameLayout.removeView(view);
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceTrainingGame());
        animateArrows(0);
    }

    // endregion

    // region CardSituationView.Listener

    @Override
    public void situationCardDidFinish(CardSituationView view) {
        boolean hasNextCard = trainingGameManager.hasMoreCards();
        boolean gameFinished = trainingGameManager.isGameOver();

        // The pager advances only when the manager has more cards and the game is not over. It
        // moves to the manager's current index rather than position + 1, and if either condition
        // fails the game ends.
        if (hasNextCard && !gameFinished) {
            viewPager.setCurrentItem(trainingGameManager.getCurrentCardIndex(), true);
            fadingView.animate().alpha(0).setDuration(175);
        } else {
            // This block is handed to stopTracking to fill the session. It sets progress to 100,
            // stores the points, and archives the perfect and success flags, server score, answers
            // and early-stop flag.
            ActivitiesTracker.SessionBlock block = new ActivitiesTracker.SessionBlock() {
                @Override
                public void configureSession(Session session) {
                    boolean perfect = isSessionPerfect();
                    boolean succeeded = activitySucceeded();
                    // Every card is marked displayed here even when the game failed.
                    markActivityAsSucceeded(succeeded);
                    session.setProgress(100.0);
                    session.setPoints(sessionPoints(perfect));
                    ArchivableMap archivableMap = new ArchivableMap();
                    archivableMap.put("perfect", perfect);
                    archivableMap.put("success", succeeded);
                    archivableMap.put("score", trainingGameManager.getServerUserScore());
                    archivableMap.put("answers", trainingGameManager.getUserAnswers());
                    archivableMap.put("trainingGameStoppedBeforeEnd", trainingGameManager.hasGameStoppedBeforeEnd());
                    session.setData(archivableMap);
                }
            };

            // Live-enabled sequences are then synced through LiveSessionUtils.
            ActivitiesTracker.INSTANCE.stopTracking(trackingID, !sequence.isLiveEnabled(), block);

            if (sequence.isLiveEnabled()) {
                LiveSessionUtils.syncLiveSession(getContext());
            }

            // Position getCardsCount is the end card, and moving there triggers onPageSelected,
            // which plays the end sound.
            viewPager.setCurrentItem(sequence.getCardsCount(), true);

            CardEndTrainingGameView cardEndTrainingGameView = (CardEndTrainingGameView) endCardView;
            cardEndTrainingGameView.configureEndChallenge(trainingGameManager);
        }
    }

    @Override
    public void situationCardDidAnswer(final CardSituationView view, long remoteAnimationDuration) {
        // Darkens the overlay to half opacity over the duration reported by the card that was
        // answered.
        fadingView.animate().alpha(0.5f).setDuration(remoteAnimationDuration);
    }

    private void animateArrows(int position) {
        // Only situation cards have arrows, so a null result or any other card type is skipped.
        CardView card = adapter.getCardViewAtPosition(viewPager, position);
        if (card != null && card instanceof CardSituationView) {
            CardSituationView situationCard = (CardSituationView) card;
            situationCard.startArrowAnimation();
        }
    }

    // endregion

    // region Session tracking

    private boolean isSessionPerfect() {
        // Perfect means the manager's user score equals the game's maximum points. Points and the
        // stored "score" use getServerUserScore instead.
        return trainingGameManager.getUserScore() == sequenceTrainingGame().getMaxPoints();
    }

    /**
     * Every card of the manager's sequence is marked displayed whatever the outcome. The sequence
     * is set succeeded only on success and is never reset to false here.
     */
    private void markActivityAsSucceeded(boolean succeeded) {
        // Mark all cards as displayed.
        for (Card card : trainingGameManager.getSequence().getCards()) {
            card.markAsDisplayed();
        }

        if (succeeded) {
            sequence.setSucceeded(true);
        }
    }

    private boolean activitySucceeded() {
        return trainingGameManager.hasSucceeded();
    }

    /**
     * Points are zero when the game stopped early. Otherwise the configured range is scaled by the
     * server score as a percentage, multiplied by the perfect and first-session multipliers, then
     * floored. For example, range 200 with score 75 gives 150, perfect multiple 2 makes it 300,
     * and first-time multiple 1.5 makes it 450.
     */
    private int sessionPoints(boolean perfect) {
        if (trainingGameManager.hasGameStoppedBeforeEnd()) {
            return 0;
        } else {
            double pointsRange = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.range"));
            double points = pointsRange * (trainingGameManager.getServerUserScore() / 100.0);
            if (perfect) {
                double perfectMultiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.perfectMultiple"));
                points *= perfectMultiple;
            }
            if (sequence.isFirstSession()) {
                double firstTimeMultiple = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.challenge.firstTimeMultiple"));
                points *= firstTimeMultiple;
            }
            return (int)Math.floor(points);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerImageEvent event){
        // These handlers run on the main thread and record each image, video or audio use against
        // the current trackingID.
        ActivitiesTracker.INSTANCE.addImageDisplayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerVideoEvent event){
        ActivitiesTracker.INSTANCE.addVideoPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerAudioEvent event){
        ActivitiesTracker.INSTANCE.addAudioPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    // endregion

    // region Layout

    @Override
    protected int getLayoutResource() {
        // This layout must contain the background_image_view and fading_view ids bound above, and
        // its pager must be a NonSwipeableViewPager.
        return R.layout.fragment_sequence_training_game;
    }

    @Override
    protected void configureStyle() {

    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceTrainingGame";
    }

    // endregion
}

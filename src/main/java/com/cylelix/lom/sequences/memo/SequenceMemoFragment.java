/*
 * Runs a memo sequence as a vertical pager that the user cannot swipe, adding pages one at a time.
 * Unseen tutorial pages loaded from a JSON asset come first; then comes a one-time completion page
 * if the sequence has just become completed, and otherwise the next memo card from the Realm
 * store. Each answer from a card view updates Realm and writes recto/verso viewing times and flip
 * state into a per-card tracking map. It also awards points, and after two delays it refreshes the
 * status bar, appends the next page and moves the pager onto it. Lifecycle callbacks drive
 * activity tracking, and onDestroy writes the collected maps, progress and points into the
 * session.
 */
package com.cylelix.lom.sequences.memo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.memo.CardMemoView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceMemo;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.VerticalNonSwipeableViewPager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SequenceMemoFragment extends SequenceFragment implements CardMemoView.Listener
{
    /**
     * Keys in each card's tracking map: side durations are stored in seconds, and the remaining
     * keys hold booleans.
     */
    private static final String RECTO_DURATION_KEY = "rectoDuration";
    private static final String VERSO_DURATION_KEY = "versoDuration";
    private static final String FLIPPED_KEY = "cardFlipped";
    private static final String HAS_VERSO_KEY = "hasVerso";

    @BindView(R.id.status_view)
    SequenceMemoStatusView status;
    @BindView(R.id.view_pager)
    VerticalNonSwipeableViewPager viewPager;
    @BindView(R.id.background_image_view)
    ImageView backgroundImageView;

    protected SequenceMemoAdapter adapter;
    private List<Map<String, Object>> tutorialData;

    private AssetsManager assetsManager;
    private int userPoints;

    /**
     * Holder of the most recently appended page, which is the one the user answers next;
     * computeNextCard replaces it.
     */
    private SequenceMemoAdapter.CardMemoHolder currentCard;
    private boolean isCurrentCardDisplayingVerso = false;

    /**
     * While a side is showing, its start date is set and the other side's date is null; durations
     * accumulate milliseconds.
     */
    private Date rectoPresentationDate;
    private Date versoPresentationDate;
    private float rectoPresentationDuration;
    private float versoPresentationDuration;
    private boolean userDidFlipCard;
    /**
     * One tracking map per answered memo card; onDestroy stores this list in the session data
     * under "session".
     */
    private List<Map<String, Object>> sequenceTrackingData;
    /**
     * Uids of memo cards already shown in this fragment, used to award points once per card per
     * session.
     */
    private List<String> sessionPresentedCard = new ArrayList<>();
    /**
     * Incremented for every non-tutorial page appended, the completion page included.
     */
    protected int viewedCardsCount;
    /**
     * Starts from the stored state, so a completion page appears only if the sequence becomes
     * completed during this session.
     */
    private boolean sequenceCompleted;
    /**
     * Index of the next tutorial entry to append, which also equals the number already appended.
     */
    private int tutorialCardIndex;

    public static SequenceMemoFragment newInstance(final Sequence sequence)
    {
        return newInstance(sequence, null);
    }

    public static SequenceMemoFragment newInstance(final Sequence sequence, final Bundle extras)
    {
        // Only uids go into the arguments; the options bundle is added only when extras is
        // non-null.
        final Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        if (extras != null)
            arguments.putBundle("arg_options", extras);
        final SequenceMemoFragment fragment = new SequenceMemoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String analyticsScreenViewName()
    {
        return "SequenceMemo";
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_sequence_memo;
    }

    @Override
    protected void configureStyle()
    {

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Per-session counters and timing start fresh each time a view is created.
        userPoints = 0;
        sequenceTrackingData = new ArrayList<>();
        viewedCardsCount = 0;
        sequenceCompleted = sequenceMemo().isCompleted();
        resetCardTrackingInformation();

        super.onViewCreated(view, savedInstanceState);

        assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        // Mise à jour de l'UI
        viewPager.setIsSwipeable(false);
        // Swiping is disabled, so pages change only through showNext.
        viewPager.setOrientation(LinearLayout.VERTICAL);

        viewPager.configurePageTransition(600, new BounceInterpolator());
        // This fragment is the adapter's listener, so every page's answers and flips come back to
        // the callbacks below.
        adapter = new SequenceMemoAdapter(getContext(), assetsManager, StyleManager.styleManagerForSequence(sequence), this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Each newly selected page restarts timing with the recto showing from now.
                resetCardTrackingInformation();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        status.startWithConfiguration(sequenceMemo().configurationForMemo(StyleManager.styleManagerForSequence(sequence)));
        status.setUserScore(getUserProgress());

        backgroundImageView.setImageDrawable(assetsManager.imageForFile(sequenceMemo().getBackgroundImage(), Bitmap.Config.RGB_565));

        // Récupération du tutorial
        if (!sequenceMemo().isTutorialPassed() && !TextUtils.isEmpty(sequenceMemo().getTutorialFile()))
        {
            try
            {
                final String jsonString = FileUtils.stringContent(assetsManager.inputStreamForFile(sequenceMemo().getTutorialFile()));
                final JSONArray array = new JSONArray(jsonString);
                tutorialData = JSONUtils.jsonArrayToList(array);
            }
            catch (Exception e)
            {
                tutorialData = null;
            }
            tutorialCardIndex = 0;
        }
        else
        {
            tutorialData = null;
        }

        // construction du premier item
        currentCard = computeNextCard();
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceMemo());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ActivitiesTracker.INSTANCE.resumeTracking(trackingID);
    }

    @Override
    public void onPause()
    {
        ActivitiesTracker.INSTANCE.pauseTracking(trackingID);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Awards points for the memo card still on screen. Tutorial and completion pages have no
        // card and are skipped.
        if (currentCard.getCard() != null)
        {
            updateUserPoints(currentCard);
        }

        final ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock()
        {
            @Override
            public void configureSession(final Session session)
            {
                Map notionsSessionData = sequenceMemo().getNotionsSessionData();
                notionsSessionData.put("session", sequenceTrackingData);

                // For example, 3 viewed out of 12 cards gives a progress of 25.0.
                double progress = (double) sequenceMemo().getViewedCardsCount() / (double) sequenceMemo().getCardsCount() * 100.0;
                session.setProgress(progress);

                int points = sessionPoints();
                session.setPoints(points);
                session.setData(new ArchivableMap<>(notionsSessionData));
            }
        };
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, sessionBlock);
        super.onDestroy();
    }

    private SequenceMemo sequenceMemo()
    {
        return (SequenceMemo) sequence;
    }

    @Override
    public void onPositiveAnswer(CardMemoView view, Card card)
    {
        // A null card means the page carries no memo card, so it is handled as a tutorial step.
        if (card == null)
        {
            processTutorialCard();
        }
        else
        {
            processMemoCard(card, true);
        }

        showNext(true);
    }

    @Override
    public void onNegativeAnswer(CardMemoView view, Card card)
    {
        if (card == null)
        {
            processTutorialCard();
        }
        else
        {
            processMemoCard(card, false);
        }
        showNext(false);
    }

    @Override
    public void onFlip(CardMemoView view, Card card, boolean pVersoVisible)
    {
        updateCardTrackingInformationForFlip(pVersoVisible);
        userDidFlipCard = true;
    }

    /**
     * The tutorial is marked passed only once the index has reached the list size, which happens
     * when the last appended tutorial page is answered. For example, with 3 entries the index is
     * already 3 while the third page shows. Clearing tutorialData stops later calls from repeating
     * this.
     */
    private void processTutorialCard()
    {
        if (tutorialData != null && tutorialCardIndex >= tutorialData.size())
        {
            tutorialData = null;
            // The Realm write is wrapped in a transaction on the default realm.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequenceMemo().setTutorialPassed(true);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
    }

    private void processMemoCard(Card card, boolean isPositiveAnswer)
    {
        // Only a positive answer marks the card as displayed, but both answers update its checked
        // status.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        if (isPositiveAnswer)
            card.markAsDisplayed();
        ((CardMemo) card).updateCheckedStatus(isPositiveAnswer);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    protected void showNext(final boolean isPositiveAnswer)
    {
        // Adds the time spent on the side now showing, up to this moment.
        updateCardTrackingInformation(isCurrentCardDisplayingVerso);

        final CardMemo card = currentCard.getCard();
        if (card != null)
        {
            final Map<String, Object> cardTrackingInformation = card.trackingInformation();
            // Milliseconds to seconds: 4500 ms is stored as 4.5.
            cardTrackingInformation.put(RECTO_DURATION_KEY, (double) rectoPresentationDuration / 1000.0D); //millis to sec
            cardTrackingInformation.put(FLIPPED_KEY, userDidFlipCard);
            cardTrackingInformation.put("checked", isPositiveAnswer);
            final boolean hasVerso = !card.getBlocksVerso().isEmpty();
            cardTrackingInformation.put(HAS_VERSO_KEY, hasVerso);
            if (hasVerso)
            {
                cardTrackingInformation.put(HAS_VERSO_KEY, hasVerso);
                cardTrackingInformation.put(VERSO_DURATION_KEY, (double) versoPresentationDuration / 1000.0D); // millis to sec
            }
            sequenceTrackingData.add(cardTrackingInformation);
            updateUserPoints(currentCard);
        }

        // Récupération d'une nouvelle MemoCard
        viewPager.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAdded() && !isDetached())
                {
                    // mise à jour du status de la barre de progression
                    status.refreshProgressView(getUserProgress(), isPositiveAnswer, currentCard.getType() != SequenceMemoAdapter.CardMemoHolder.TYPE_TUTORIAL_CARD);

                    // mise à jour des cartes
                    currentCard = computeNextCard();
                    viewPager.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isAdded() && !isDetached())
                            {
                                // Pages are only appended, so current + 1 is the page
                                // computeNextCard just added.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                    }, 800);
                }
            }
        }, 600);
    }

    private int getUserProgress()
    {
        // Percentage of checked cards, rounded: 7 of 20 gives 35.0, then 35.
        return Math.round(sequenceMemo().getCheckedCards() * 100.0f / sequenceMemo().getCardsCount());
    }

    protected void resetCardTrackingInformation()
    {
        rectoPresentationDuration = 0.0f;
        versoPresentationDuration = 0.0f;
        rectoPresentationDate = new Date();
        versoPresentationDate = null;
        isCurrentCardDisplayingVerso = false;
        userDidFlipCard = false;
    }

    /**
     * Moves the elapsed time onto the side being left and starts the clock for the other side. A
     * report for the side already showing finds its own date null and returns early, so no time is
     * counted twice. For example, a recto shown at 0 and flipped at 3000 gives a recto time of
     * 3000 and sets the verso start to 3000.
     */
    protected void updateCardTrackingInformationForFlip(boolean pVersoVisible)
    {
        final Date now = new Date();
        if (pVersoVisible)
        {
            if (rectoPresentationDate == null) return;

            rectoPresentationDuration += (float) (now.getTime() - rectoPresentationDate.getTime());
            rectoPresentationDate = null;
            versoPresentationDate = now;
        }
        else
        {
            if (versoPresentationDate == null) return;

            versoPresentationDuration += (float) (now.getTime() - versoPresentationDate.getTime());
            versoPresentationDate = null;
            rectoPresentationDate = now;
        }

        isCurrentCardDisplayingVerso = pVersoVisible;
    }

    /**
     * Unlike a flip, the same side keeps showing: elapsed time is added and its clock restarts at
     * now.
     */
    protected void updateCardTrackingInformation(boolean pVersoVisible)
    {
        final Date now = new Date();
        if (pVersoVisible)
        {
            versoPresentationDuration += (float) (now.getTime() - versoPresentationDate.getTime());
            versoPresentationDate = now;
        }
        else
        {
            rectoPresentationDuration += (float) (now.getTime() - rectoPresentationDate.getTime());
            rectoPresentationDate = now;
        }
        isCurrentCardDisplayingVerso = pVersoVisible;
    }

    protected CardMemo fetchNextCard()
    {
        final Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        final CardMemo card = CardMemo.nextCardMemoForSequence(realm, sequenceMemo());

        realm.beginTransaction();
        // Incrementing the stored presented count lets updateUserPoints recognise a card's first
        // presentation, when the count is 1.
        card.setPresentedCount(card.getPresentedCount() + 1);
        realm.commitTransaction();

        return card;
    }

    protected SequenceMemoAdapter.CardMemoHolder computeNextCard()
    {
        SequenceMemoAdapter.CardMemoHolder card;
        if (currentCard != null)
        {
            // Mise à jour des présentations de cartes dans la session courante
            updateSessionPresentedCard(currentCard);
        }

        // Order of choice: any remaining tutorial entry, then a one-time completion page, then the
        // next memo card.
        if (tutorialData != null && tutorialCardIndex < tutorialData.size())
        {
            card = SequenceMemoAdapter.CardMemoHolder.holderForTutorialCard(tutorialData.get(tutorialCardIndex));
            adapter.addCard(card);
            tutorialCardIndex++;
        }
        else
        {
            viewedCardsCount++;

            // Shown only when the sequence was not completed at the start, is completed now and
            // has completion content.
            if (!sequenceCompleted && sequence.isCompleted() && !TextUtils.isEmpty(sequence.getSequenceCompletion()))
            {
                sequenceCompleted = true; // To ensure that this card is displayed only one time.
                card = SequenceMemoAdapter.CardMemoHolder.holderForCompletionCard(sequenceMemo().getSequenceCompletedBlocks());
                adapter.addCard(card);
            }
            else
            {
                card = SequenceMemoAdapter.CardMemoHolder.holderForMemoCard(fetchNextCard());
                adapter.addCard(card);
            }
        }

        return card;
    }

    /**
     * Points are awarded only if the card is not yet in the session set. A presented count of 1
     * uses the first-time points value, and any other count uses the regular value. A flip during
     * this presentation adds the configured flip bonus.
     */
    private void updateUserPoints(SequenceMemoAdapter.CardMemoHolder aCard)
    {
        if (!cardAlreadyPresentedInSession(aCard.getCard()))
        {
            final int points;
            if (aCard.getCard().getPresentedCount() == 1)
            {
                points = ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.memo.cardViewedFirstTimePoints"));
            }
            else
            {
                points = ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.memo.cardViewedPoints"));
            }
            userPoints += points;

            if (userDidFlipCard)
            {
                final int flipPoints = ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.memo.cardFlippedPoints"));
                userPoints += flipPoints;
            }

            // The flip flag is also cleared when points are awarded.
            userDidFlipCard = false;
        }
    }

    private boolean cardAlreadyPresentedInSession(Card card)
    {
        return sessionPresentedCard.contains(card.getUid());
    }

    /**
     * Records each card's uid once; holders without a memo card are ignored.
     */
    private void updateSessionPresentedCard(SequenceMemoAdapter.CardMemoHolder aCard)
    {
        CardMemo card = aCard.getCard();
        if (card != null && !cardAlreadyPresentedInSession(card))
        {
            sessionPresentedCard.add(aCard.getCard().getUid());
        }
    }

    private int sessionPoints()
    {
        return userPoints;
    }
}

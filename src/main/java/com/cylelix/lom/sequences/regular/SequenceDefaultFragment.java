/*
 * Displays a regular sequence card by card in a ViewPager followed by an end card, and records a
 * tracking session for it. onCreate starts tracking under trackingID, onResume and onPause resume
 * and pause it, and onDestroy stops it with a session block that writes progress, points and the
 * answers collected by the event handlers. Each time a card is selected, it is marked as displayed
 * and saved as the sequence's last displayed card in a Realm transaction; onViewCreated uses that
 * card to reopen where the user left off. EventBus registration spans onStart to onStop, so answer
 * and media events are collected only while the fragment is started.
 */
package com.cylelix.lom.sequences.regular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndDefaultView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.ViewPagerPageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerAudioEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceDefaultFragment extends SequenceScrollProgressFragment   {

    public static SequenceDefaultFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only the uids are stored, so the sequence and its training must be non-null. Options are
     * nested under their own key only when given.
     */
    public static SequenceDefaultFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        SequenceDefaultFragment fragment = new SequenceDefaultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the sequence was already completed as this fragment was created; sessionPoints
     * uses it to choose between the repeat and first-time point keys.
     */
    private boolean sequenceAlreadyCompletedOnStartup;
    /**
     * One map per answer, holding the question uid, a null answer and the right flag; the list is
     * saved under "answers" in the session data.
     */
    private List<Map<String, Object>> userAnswersTrackingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking starts here and is resumed and paused by onResume and onPause; it ends in
        // onDestroy.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
        // Read once, when the screen opens, so the first-time completion bonus in sessionPoints
        // still applies after the app goes to the background and back.
        sequenceAlreadyCompletedOnStartup = sequence.isCompleted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This listener is added after the one SequenceScrollProgressFragment adds inside
        // super.onCreateView, and before the one SequenceScrollFragment adds in onViewCreated.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions at or past the card count belong to the end card, which has no Card to
                // mark. With 5 cards, pages 0 to 4 are cards and page 5 is the end card.
                if (position < sequence.getCardsCount()) {
                    SequenceDefaultFragment.this.cardIsDiplayed(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // With an end card, the progress view keeps the next button on the last card with the exit
        // image, and nextCard may move past the last card.
        scrollProgressView.setHasEndCard(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Trace: with cards A, B, C and B last displayed, the loop stops at i = 1; with no last
        // displayed card, i stays 0.
        int i= 0;
        Card vLast = sequence.getLastDisplayedCard();
        if (vLast!=null) {
            boolean found = false;
            for (Card vCard : sequence.getCards()) {
                // Uids are compared ignoring case.
                if (vCard.getUid().equalsIgnoreCase(vLast.getUid())) {
                    found = true;
                    break;
                } else {
                    ++i;
                }
            }
            // fall back to the first card when the last displayed one is not in the sequence anymore
            if (!found) {
                i = 0;
            }
        }

        // The card is marked explicitly so the opening card is recorded even if selecting it
        // reports no page change.
        cardIsDiplayed(i);
        // The false argument jumps to the page without a smooth scroll.
        viewPager.setCurrentItem(i, false);

        scrollProgressView.setPosition(i);

        final int indexPosition = i;
        // After 500 ms, posts the same event SequenceScrollFragment posts on each page selection,
        // so subscribers also learn the opening page.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ViewPagerPageEvent(indexPosition));
            }
        }, 500);

        // Recreated on every view creation, so answers from an earlier view of this instance are
        // dropped. The list exists before onStart registers for answer events.
        userAnswersTrackingData = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivitiesTracker.INSTANCE.resumeTracking(trackingID);
    }

    @Override
    public void onPause() {
        ActivitiesTracker.INSTANCE.pauseTracking(trackingID);
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {

            @Override
            public void configureSession(Session session) {
                // The cast to double avoids integer division: 3 viewed of 8 gives 37.5. With zero
                // cards the result is NaN or infinite rather than an exception.
                double progress = (double)sequence.getViewedCardsCount() / sequence.getCardsCount() * 100.;
                session.setProgress(progress);
                // Points are computed now, at destroy time, from the sequence's completion state
                // at that moment.
                session.setPoints(sessionPoints());
                ArchivableMap data = new ArchivableMap();
                data.put("answers", userAnswersTrackingData);
                session.setData(data);
            }

        };
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, sessionBlock);
        super.onDestroy();
    }

    /**
     * Realm objects are changed inside a transaction. get(i) needs i below the card count, which
     * both callers keep.
     */
    private void cardIsDiplayed(int i) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();

        Card vCard = sequence.getCards().get(i);
        vCard.markAsDisplayed();
        sequence.setLastDisplayedCard(vCard);

        realm.commitTransaction();
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndDefaultView(getContext());
    }

    /**
     * Returns 0 unless the sequence is completed. A sequence not completed at startup but
     * completed now reads the first-time key. The configured value is floored, so 12.7 becomes 12.
     */
    private int sessionPoints() {
        double points = 0;
        if (sequence.isCompleted()) {
            String pointsKey;
            if (sequenceAlreadyCompletedOnStartup) {
                pointsKey = "score.sequence.completedPoints";
            } else {
                pointsKey = "score.sequence.completedFirstTimePoints";
            }
            points = ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(pointsKey));
        }
        return (int) Math.floor(points);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // check if the current sequence is the same as the event sequence
        if(!event.card.getSequence().getUid().equals(this.sequence.getUid()))
            return;
        // Each answer event appends an entry, so answering the same card twice gives two entries.
        HashMap<String, Object> answerData = new HashMap<>();
        answerData.put("question", event.card.getUid());
        answerData.put("answer", null);
        answerData.put("right", event.userAnswer.isRight());
        this.userAnswersTrackingData.add(answerData);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceStandard";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerImageEvent event) {
        ActivitiesTracker.INSTANCE.addImageDisplayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerVideoEvent event) {
        ActivitiesTracker.INSTANCE.addVideoPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivitiesTrackerAudioEvent event) {
        ActivitiesTracker.INSTANCE.addAudioPlayedFromCard(trackingID, event.getBlock(), event.getCard());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default;
    }

    @Override
    protected void configureStyle() {

    }
}

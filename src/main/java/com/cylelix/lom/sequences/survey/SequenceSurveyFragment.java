/*
 * Runs a survey sequence as a flow of paged cards: an intro view covers the pager first, answers
 * arrive as EventBus events keyed by page position, and they decide whether the next button shows.
 * At the end, or on back from the last page, the answers are saved into the tracked session,
 * either at once or after a confirmation dialog, depending on whether multiple launches are
 * enabled. Activity tracking under trackingID follows the lifecycle: it starts on a fresh create,
 * resumes and pauses with the fragment, is cancelled on destroy and is stopped with session data
 * when saving. The fragment is registered on the EventBus from onAttach to onDetach.
 */
package com.cylelix.lom.sequences.survey;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSurveyView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.survey.CardSurveyView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceSurveyFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener {
    /**
     * Answers are keyed by pager position, and each map holds "question", "value" and "type". A
     * later answer for the same position replaces the earlier one. The array is only created in
     * initSurvey, so it stays null until the view exists.
     */
    private SparseArray<Map<String, Object>> surveyAnswers;

    public static SequenceSurveyFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * The arguments carry only the sequence and training UIDs; the options bundle is added only
     * when it is non-null.
     */
    public static SequenceSurveyFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        SequenceSurveyFragment fragment = new SequenceSurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // region Constructors
    public SequenceSurveyFragment() {
        // Back on the last page takes the same save-or-confirm path as finishing the survey; on
        // any other page it only navigates back.
        onBackAction = () -> {
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                uploadSessionOrShowConfirmation();
            } else {
                NavigationUtils.goBack();
            }
        };
    }
    // endregion

    // region Overrides
    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSurvey";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_survey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh create, so restoring saved state neither restarts tracking nor
        // logs the restart event again.
        if (savedInstanceState == null) {
            ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence);
            // Opening a survey that is already completed is logged as "SurveyRestarted".
            if (sequenceSurvey().isCompleted()) {
                Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", sequenceSurvey().getTraining().getUid(), "sequence", sequenceSurvey().getUid());
                EventsTrackingManager.sharedInstance().trackEvent("SurveyRestarted", "Educational", params, false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSurvey();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onDestroy() {
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    // endregion

    // region ViewPager delegates
    @Override
    protected CardEndView generateEndCard() {
        return new CardEndSurveyView(getContext());
    }

    @Override
    protected void configureStyle() {
        // On each page change the next button is recomputed for the new card, and the keyboard
        // opened by text input on the previous card is closed.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButtonVisibility();
                UIUtils.hideSoftKeyboard(viewPager);
            }
        });
        // Up to 20 pages on each side stay alive, so card views and their entered input survive
        // paging in surveys of that size.
        viewPager.setOffscreenPageLimit(20);
        if (getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.survey.background"));
        }
    }

    @Override
    protected int getItemsCount() {
        return sequenceSurvey().getCardsCount();
    }
    // endregion

    // region Private Methods
    private void initSurvey() {
        // Jumps to the first page, turns off swiping and clears the answers on every view
        // creation, so the survey always starts from the beginning.
        viewPager.setCurrentItem(0, false);
        disableUserScroll();
        scrollProgressView.resetProgress();
        scrollProgressView.setHasEndCard(true);
        surveyAnswers = new SparseArray<>();
        updateNextButtonVisibility();
        sequenceIntroView.configureWithSurvey(sequenceSurvey());
        // The intro view is added only when it has no parent, because adding a view that already
        // has a parent throws IllegalStateException.
        if (sequenceIntroView.getParent() == null)
            cardSupportFrameLayout.addView(sequenceIntroView);
        sequenceIntroView.setListener(this);
        hideProgressControl();
        viewPager.setAdapter(buildAdapter());
    }

    private SequenceSurvey sequenceSurvey() {
        // The cast assumes the loaded sequence is a SequenceSurvey; any other type throws
        // ClassCastException.
        return (SequenceSurvey) sequence;
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView view) {
        if (cardSupportFrameLayout != null)
            cardSupportFrameLayout.removeView(view);
        showProgressControl();
        // Tracking starts again under the same trackingID once the intro is dismissed.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSurvey());
    }

    private void updateNextButtonVisibility() {
        int cardIndex = viewPager.getCurrentItem();
        // An index equal to the card count is the end-card page, which has no card, so the lookup
        // below would go out of range.
        if (cardIndex == sequence.getCardsCount())
            return;
        Card card = sequence.getCards().get(cardIndex);
        if (card instanceof CardSurvey) {
            // Optional questions always show the next button. Required questions need a stored
            // answer with a non-null "value", so an answer whose value is null keeps the button
            // hidden. Cards that are not CardSurvey only need some answer entry at their position.
            if (((CardSurvey) card).isNoAnswerAllowed()) {
                scrollProgressView.showNextButton(true);
            } else {
                boolean progressButtonVisible;
                Map<String, Object> answer = surveyAnswers.get(viewPager.getCurrentItem());
                progressButtonVisible = answer != null && answer.get("value") != null;
                scrollProgressView.showNextButton(progressButtonVisible);
            }
        } else {
            scrollProgressView.showNextButton(surveyAnswers.get(viewPager.getCurrentItem()) != null);
        }
    }

    private void uploadSessionOrShowConfirmation() {
        // With multiple launches enabled the answers are saved and the user leaves at once;
        // otherwise they are saved only if the dialog's positive button is pressed, and cancel
        // keeps the user on the page.
        if (sequenceSurvey().isMultipleLaunchesEnabled()) {
            saveSurveyData();
            back();
        } else {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_warning)
                    .title("SequenceSurveyEndViewController.confirmSave.title")
                    .message("SequenceSurveyEndViewController.confirmSave.message")
                    .positive("globals.send")
                    .positiveAction(view -> {
                        saveSurveyData();
                        back();
                    })
                    .negative("globals.cancel")
                    .buildAndShow();
        }
    }

    private void saveSurveyData() {
        // Realm allows writes only inside a transaction, so all cards are marked displayed in a
        // single one.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        for (Card card : sequenceSurvey().getCards()) {
            card.markAsDisplayed();
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // The session block completes the session: progress 100, the points from configuration,
        // and the answer list under "answers".
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                session.setProgress(100.0);
                session.setPoints(getSessionPoints());
                ArchivableMap<Object> data = new ArchivableMap<>();
                data.put("answers", generateAnswersSessionData());
                session.setData(data);
            }
        });
    }

    private long getSessionPoints() {
        // A first session earns the "completedFirstTimePoints" configuration value; any later one
        // earns "completedPoints".
        if (sequenceSurvey().isFirstSession())
            return ValuesUtils.longFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.sequence.completedFirstTimePoints"));
        else
            return ValuesUtils.longFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.sequence.completedPoints"));
    }

    private List<Map<String, Object>> generateAnswersSessionData() {
        // This is null if initSurvey never ran.
        if (surveyAnswers == null) {
            return null;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        // SparseArray iterates in ascending key order, so the answers come out in page order with
        // null entries skipped.
        for (int i = 0; i < surveyAnswers.size(); i++) {
            Map<String, Object> answer = surveyAnswers.valueAt(i);
            if (answer != null)
                data.add(answer);
        }
        return data;
    }

    protected void back() {
        NavigationUtils.goBack();
    }
    // endregion

    // region Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardSurveyView.UserDidAnswerEvent event) {
        // The event bus is shared, so answers from cards of other sequences are ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid())) {
            return;
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("question", event.card.getUid());
        answer.put("value", event.answer);
        answer.put("type", event.type);
        surveyAnswers.put(event.position, answer);
        updateNextButtonVisibility();
    }

    @Subscribe
    public void onEvent(CardEndSurveyView.SequenceSurveyRestartedEvent event) {
        // A restart from the end card returns to the first page but keeps the stored answers, so
        // earlier choices still count toward the next button; it is logged as "SurveyReviewed".
        viewPager.setCurrentItem(0);
        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", sequenceSurvey().getTraining().getUid(), "sequence", sequenceSurvey().getUid());
        EventsTrackingManager.sharedInstance().trackEvent("SurveyReviewed", "Educational", params, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEndSurveyView.SequenceSurveyCompletedEvent event) {
        // The end card's completion takes the same save-or-confirm path as pressing back on the
        // last page.
        uploadSessionOrShowConfirmation();
    }
    // endregion
}

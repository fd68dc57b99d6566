/*
 * Shows the result of a solo quiz and, when the user leaves, records the attempt as a session
 * before navigating back. Like the duel screen, it is built with newInstance and must receive its
 * QuizManager through configureWithQuizManager before the view is created. The manager's score
 * chooses a localized caption and decides whether the correction button appears. Both the continue
 * button and the inherited onBackAction run sendSessionAndGoBack. That method inserts an activity
 * through ActivitiesTracker, then either syncs the live session or starts an upload, and finally
 * pops to the stored back-stack code.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.end.SequenceEndFragment;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuizSoloResultFragment extends SequenceEndFragment {
    /**
     * Key under which newInstance stores the back-stack code that onCreate reads.
     */
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view) protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;

    @BindView(R.id.correction_button) protected Button correctionButton;
    @BindView(R.id.back_button) protected Button backButton;

    private QuizManager quizManager;
    private String backstackCodeToGoBackTo;

    /**
     * With a null sequence only the back-stack code is stored; otherwise the sequence and training
     * uids are added, so getTraining must not return null.
     */
    public static QuizSoloResultFragment newInstance(SequenceQuiz sequence, String backstackCode) {
        Bundle args = new Bundle();
        args.putString(ARG_BACKSTACK_CODE, backstackCode);
        if (sequence!=null) {
            args.putString("arg_sequence_uid", sequence.getUid());
            args.putString("arg_training_uid", sequence.getTraining().getUid());
        }

        QuizSoloResultFragment fragment = new QuizSoloResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK_CODE);
        // Leaving through this hook records the session, just as the continue button does.
        onBackAction = new Runnable() {
            @Override
            public void run() {
                sendSessionAndGoBack();
            }
        };
    }

    // region Lifecycle
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // view creation
        super.onViewCreated(view, savedInstanceState);

        // strings / localization
        titleTextView.setText(localization.localizedString("globals.challenge.title", trainingLanguage));
        // Shows the sequence title only for coached sequences and clears the view otherwise.
        if (sequence.getCoaching()!=null) {
            coachingTitleTextView.setText(sequence.getTitle());
        }
        else {
            coachingTitleTextView.setText("");
        }

        backButton.setText(localization.localizedString("globals.continue", trainingLanguage));

        correctionButton.setText(localization.localizedString("SequenceQuizEndViewController.showCorrection.button", trainingLanguage));

        // description
        refreshCompletionMessage();

        // correction button
        correctionButton.setVisibility(willShowCorrection() ? View.VISIBLE : View.GONE);
    }

    /**
     * The parsers stored here are the ones refreshCompletionMessage uses for the final title and
     * caption.
     */
    @Override
    protected void configureStyle() {
        super.configureStyle();
        this.style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        this.style.configureTextView(coachingTitleTextView, "sequence.challenge.end.coachingName.text", "title");

        this.style.configureButton(backButton, "sequence.quizGame.intro.button");
        this.style.configureButton(correctionButton, "sequence.quizGame.intro.button");

        this.titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.intro.title.text", false, false);
        this.descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text", false, false);
    }

    /**
     * A score of 0 picks the zero caption, 1 the one caption, and any other value, negatives
     * included, the many caption. For example, 5 gives the many caption with POINTS set to "5".
     * The title is then replaced by the solo title key, which overrides the challenge title set in
     * onViewCreated.
     */
    private void refreshCompletionMessage() {
        // key
        String key;
        int computedUserScore = quizManager.getComputedUserScore();
        switch (computedUserScore) {
            case 0:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.zero.caption";
                break;
            case 1:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.one.caption";
                break;
            default:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.many.caption";
        }
        // placeholders
        Map<String, String> placeholdersMap = new HashMap<>();
        placeholdersMap.put("POINTS", String.valueOf(quizManager.getComputedUserScore()));

        // localized string
        String message = localization.localizedStringWithPlaceholders(key, placeholdersMap, trainingLanguage);

        // style & labels
        style.configureTextViewWithParser(titleTextView, localization.localizedString("SequenceQuizChallengeDuelCreationEndViewController.solo.title", trainingLanguage), titleParser);
        style.configureTextViewWithParser(descriptionTextView, message, descriptionParser);
    }
    // endregion

    // region Configuration
    public void configureWithQuizManager(QuizManager quizManager) {
        // Must run before the view is created and before any exit, because the caption, the
        // correction check and the session recording all read this manager.
        this.quizManager = quizManager;
    }
    // endregion

    // region Utils
    private boolean willShowCorrection() {
        // Requires the quiz to allow correction and at least one answered question.
        return ((SequenceQuiz)sequence).isCorrectionEnabled() && !quizManager.getAnsweredQuestions().isEmpty();
    }

    /**
     * The cast throws ClassCastException if the inherited sequence is not a SequenceQuiz.
     */
    private SequenceQuiz sequenceQuiz() {
        return (SequenceQuiz)sequence;
    }

    /**
     * Records, syncs and navigates in that order, so navigation starts only after insertActivity
     * has returned and the sync or upload has been started.
     */
    private void sendSessionAndGoBack() {
        // create activity for local elements
        ActivitiesTracker.INSTANCE.insertActivity(null, sequenceQuiz(), quizManager.getStartDate(), quizManager.getTotalQuizDuration() / 1000.0, !sequenceQuiz().isLiveEnabled(), new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                // The quiz manager fills in the session, which is marked uploadable only for
                // non-live quizzes, matching the upload branch below.
                quizManager.configureSession(session);
                if (!QuizSoloResultFragment.this.sequence.isLiveEnabled()) {
                    session.setCanBeUploaded(true);
                }
            }
        });

        // Live quizzes sync the live session; all others start the shared data upload instead.
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        }
        else {
            SessionDataManager.sharedInstance().uploadData();
        }

        NavigationUtils.goBack(backstackCodeToGoBackTo);
    }
    // endregion

    // region Events
    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        // Opening the correction screen records nothing; it shares this quiz manager and is pushed
        // through the default EventBus.
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        QuizCorrectionFragment fragment = QuizCorrectionFragment.newInstance((SequenceQuiz)sequence);
        fragment.configureWithQuizManager(quizManager);

        NavigationEvent navigationEvent = NavigationEvent.pushNavigationEvent(fragment);
        EventBus.getDefault().post(navigationEvent);
    }

    /**
     * Unlike the duel screen, continuing records the session before going back.
     */
    @OnClick(R.id.back_button)
    public void onBackClick() {
        sendSessionAndGoBack();
    }
    // endregion

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_result;
    }
}

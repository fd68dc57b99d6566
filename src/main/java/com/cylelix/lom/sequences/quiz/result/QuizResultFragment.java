/*
 * Shows the end-of-quiz result for a duel-creation quiz, with a localized score caption, an
 * optional correction screen and a continue button. The fragment is built through newInstance,
 * which stores the back-stack code and the sequence identifiers in its arguments. It then needs
 * its QuizManagerDuelCreation from configureWithQuizManager before the view is created, because
 * onViewCreated reads the score and the answered questions from that manager. The continue button
 * and the inherited onBackAction both pop to the same stored back-stack code.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManagerDuelCreation;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.end.SequenceEndFragment;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuizResultFragment extends SequenceEndFragment {
    /**
     * Argument key for the back-stack code that both exits return to.
     */
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view) protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;

    @BindView(R.id.correction_button) protected Button correctionButton;
    @BindView(R.id.back_button) protected Button backButton;

    private QuizManagerDuelCreation quizManager;
    private String backstackCodeToGoBackTo;

    /**
     * With a null sequence only the back-stack code is stored; otherwise the sequence and training
     * uids are added under fixed keys, so getTraining must not return null.
     */
    public static QuizResultFragment newInstance(SequenceQuiz sequence, String backstackCode) {
        Bundle args = new Bundle();
        args.putString(ARG_BACKSTACK_CODE, backstackCode);
        if (sequence!=null) {
            args.putString("arg_sequence_uid", sequence.getUid());
            args.putString("arg_training_uid", sequence.getTraining().getUid());
        }

        QuizResultFragment fragment = new QuizResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was created through newInstance.
        backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK_CODE);
        // This hook returns to the same back-stack code as onBackClick, so both exits behave
        // alike.
        onBackAction = new Runnable() {
            @Override
            public void run() {
                NavigationUtils.goBack(backstackCodeToGoBackTo);
            }
        };
    }

    // region Lifecycle
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // view creation
        super.onViewCreated(view, savedInstanceState);

        // strings / localization
        titleTextView.setText(localization.localizedString("SequenceQuizChallengeDuelCreationEndViewController.title", trainingLanguage));
        // The coaching title shows the sequence title only for coached sequences and is cleared
        // otherwise.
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
     * Both buttons share one style key; the parsers stored here are the ones
     * refreshCompletionMessage passes when it sets the final title and caption.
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
     * Chooses the caption key by score: 0 picks the zero caption, 1 the one caption, and any other
     * value, negatives included, the many caption. For example, a score of 3 resolves the many key
     * with POINTS set to "3". The title is then re-set through titleParser, which replaces the
     * plain text set in onViewCreated.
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
        style.configureTextViewWithParser(titleTextView, localization.localizedString("SequenceQuizChallengeDuelCreationEndViewController.title", trainingLanguage), titleParser);
        style.configureTextViewWithParser(descriptionTextView, message, descriptionParser);
    }
    // endregion

    // region Configuration
    public void configureWithQuizManager(QuizManagerDuelCreation quizManager) {
        // Must run before the view is created, since refreshCompletionMessage and
        // willShowCorrection dereference this field.
        this.quizManager = quizManager;
    }
    // endregion

    // region Utils
    private boolean willShowCorrection() {
        // Correction is offered only when the quiz allows it and at least one question was
        // answered; otherwise the button is GONE and takes no space.
        return ((SequenceQuiz)sequence).isCorrectionEnabled() && !quizManager.getAnsweredQuestions().isEmpty();
    }
    // endregion

    // region Events
    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        // The correction screen reuses this quiz manager so it sees the same answers, and it is
        // pushed through an event on the default EventBus.
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        QuizCorrectionFragment fragment = QuizCorrectionFragment.newInstance((SequenceQuiz)sequence);
        fragment.configureWithQuizManager(quizManager);

        NavigationEvent navigationEvent = NavigationEvent.pushNavigationEvent(fragment);
        EventBus.getDefault().post(navigationEvent);
    }

    /**
     * Pops to the stored back-stack code and does nothing else.
     */
    @OnClick(R.id.back_button)
    public void onBackClick() {
        NavigationUtils.goBack(backstackCodeToGoBackTo);
    }
    // endregion

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_result;
    }
}

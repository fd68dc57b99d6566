/*
 * Shows the end screen of a challenge sequence: a score-based title and message, plus either one
 * back button or a pair of buttons for continue and correction, depending on whether correction is
 * enabled. configureSequenceEnd is the entry point. It stores the least-succeeded sequence, the
 * answers and the questions, then passes threshold, count and score to configureEndFragment, which
 * runs configure to fill the texts, and then it sets button visibility. The text hooks prefer the
 * challenge's own strings and fall back to the inherited localized defaults. The correction button
 * hands the stored questions and answers to a correction fragment through an EventBus navigation
 * event.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.sequences.challenge.correction.ChallengeCorrectionFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CardEndChallengeView extends CardEndGameView {

    @BindView(R.id.multi_buttons_layout) LinearLayout multiButtonLayout;
    @BindView(R.id.multi_correction_button) Button multiCorrectionButton;
    @BindView(R.id.multi_back_button) Button multiBackButton;

    /**
     * Kept only so they can be passed to the correction fragment; set in configureSequenceEnd.
     */
    private List<BlockInterface> userAnswers;
    private List<Card> questions;

    public CardEndChallengeView(Context context) {
        super(context);
    }

    public CardEndChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SequenceChallenge sequenceChallenge() {
        // The sequence set by bind must be a SequenceChallenge, or this cast throws.
        return (SequenceChallenge)sequence;
    }

    public void configureSequenceEnd(SequenceChallenge sequenceChallenge, int userScore, Sequence leastSucceededSequence, List<BlockInterface> userAnswers, List<Card> questions) {
        // Stored before the message is built, because failureMessage reads it to choose its review
        // advice.
        this.leastSucceededSequence = leastSucceededSequence;
        this.userAnswers = userAnswers;
        this.questions = questions;
        configureEndFragment(sequenceChallenge.getSuccessThreshold(), sequenceChallenge.getQuestionsCount(), userScore);
        refreshCompletionMessage();
        // The two button areas are mutually exclusive: with correction enabled the pair is shown
        // and the single back button is hidden, otherwise the reverse.
        multiButtonLayout.setVisibility(sequenceChallenge.isCorrectionEnabled() ? View.VISIBLE : View.GONE);
        backButton.setVisibility(sequenceChallenge.isCorrectionEnabled() ? View.GONE : View.VISIBLE );
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // The training language comes from the sequence, so bind must have set the sequence before
        // styling; the button captions below are localized with it.
        trainingLanguage = sequence.getTrainingLanguage();
        styleManager.configureButton(multiBackButton, "sequence.challenge.end.button");
        styleManager.configureButton(multiCorrectionButton, "sequence.challenge.end.button");
        multiBackButton.setText(localization.localizedString("globals.continue", trainingLanguage));
        multiCorrectionButton.setText(localization.localizedString("globals.correction", trainingLanguage));

    }

    @Override
    protected String endTitle() {
        String endTitle = sequenceChallenge().getSequenceCompletionTitle();
        // A null or empty challenge title falls back to the inherited localized title; the three
        // message hooks below follow the same rule.
        return TextUtils.isEmpty(endTitle) ? super.endTitle() : endTitle;
    }

    @Override
    protected String perfectMessage() {
        String perfectMessage = sequenceChallenge().getSequenceConclusionPerfect();
        return TextUtils.isEmpty(perfectMessage) ? super.perfectMessage() : perfectMessage;
    }

    @Override
    protected String successMessage() {
        String successMessage = sequenceChallenge().getSequenceConclusionSuccess();
        return TextUtils.isEmpty(successMessage) ? super.successMessage() : successMessage;
    }

    @Override
    protected String failureMessage() {
        String failureMessage = sequenceChallenge().getSequenceConclusionFailure();
        failureMessage = TextUtils.isEmpty(failureMessage) ? super.failureMessage() : failureMessage;
        // Review advice is appended after a space. With no least-succeeded sequence it is the
        // generic advice to review every set; otherwise the ACTIVITY_NAME placeholder is filled
        // with that sequence's title.
        if (leastSucceededSequence == null) {
            failureMessage = failureMessage + " " + localization.localizedString("globals.challenge.fail.reviewAllTrainingSets.message", trainingLanguage);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ACTIVITY_NAME", leastSucceededSequence.getTitle());
            failureMessage = failureMessage + " " + localization.localizedStringWithPlaceholders("globals.challenge.fail.reviewOneTrainingSet.message", map, trainingLanguage);
        }
        return failureMessage;
    }

    @OnClick(R.id.multi_correction_button)
    public void onCorrectionClick() {
        // A new correction fragment for this challenge gets the same question and answer lists,
        // and is then posted as an add-navigation event for whatever subscriber handles
        // navigation.
        ChallengeCorrectionFragment challengeCorrectionFragment = ChallengeCorrectionFragment.newInstance(sequenceChallenge());
        challengeCorrectionFragment.configure(questions, userAnswers);
        EventBus.getDefault().post(NavigationEvent.addNavigationEvent(challengeCorrectionFragment));
    }

    @OnClick(R.id.multi_back_button)
    public void onBackClick() {
        // Reuses the inherited back-button handler, so both the single and the paired continue
        // buttons navigate the same way.
        backButtonClick();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_challenge_end;
    }
}

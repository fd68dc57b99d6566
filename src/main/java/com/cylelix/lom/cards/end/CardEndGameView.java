/*
 * Base class for score-based end screens. It keeps the success threshold, question count and user
 * score, and shows a title, the coaching title, a pass or fail message with a sound, and a
 * continue button. bind only stores the sequence, builds its style manager and applies the styles.
 * The texts appear when a subclass calls configureEndFragment, which stores the numbers and runs
 * configure and then refreshCompletionMessage. Subclasses override the title and message hooks,
 * whose defaults are localized strings, and back navigation goes through NavigationUtils.goBack.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public abstract class CardEndGameView extends CardEndView {

    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.coaching_title_text_view) protected TextView coachingTitleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;
    @BindView(R.id.back_button) protected Button backButton;

    /**
     * Set by subclasses and read by their failure-message overrides; null when there is none.
     */
    protected Sequence leastSucceededSequence;
    protected int successThreshold;
    protected int questionsCount;
    protected int userScore;

    public CardEndGameView(Context context) {
        super(context);
    }

    public CardEndGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        styleManager.configureTextView(titleTextView, "sequence.challenge.end.title.text", "title");
        styleManager.configureTextView(coachingTitleTextView, "sequence.challenge.end.coachingName.text", "title");
        styleManager.configureButton(backButton, "sequence.challenge.end.button");
        // Unlike the description parser, the title parser is built with the extra title argument.
        titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.challenge.end.title.text", false, false, "title", styleManager);
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.challenge.end.result.text", false, false, styleManager);
    }

    @Override
    public void bind(Sequence sequence) {
        this.sequence = sequence;
        this.styleManager = StyleManager.styleManagerForSequence(this.sequence);
        configureStyle(styleManager);
    }

    @Override
    protected void configure() {
        super.configure();
        coachingTitleTextView.setText(sequence.getTitle());
        refreshCompletionMessage();
    }

    protected void refreshCompletionMessage() {
        backButton.setText(localization.localizedString("globals.continue", trainingLanguage));
        coachingTitleTextView.setText(sequence.getTitle());
        styleManager.configureTextViewWithParser(titleTextView, endTitle(), titleParser);
        String message;
        // A sound plays on each refresh: the completed sound on success and the game-over sound on
        // failure.
        if (challengeSucceeded()) {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.ChallengeCompleted);
            // With a threshold of 7 and 10 questions, a score of 10 gives the perfect message, 8
            // gives the success message and 6 gives the failure message.
            message = userScore == questionsCount ? perfectMessage() : successMessage();
        } else {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.GameOver);
            message = failureMessage();
        }

        styleManager.configureTextViewWithParser(descriptionTextView, message, descriptionParser);
    }

    protected void configureEndFragment(int successThreshold, int questionsCount, int score) {
        // The fields are assigned before configure because refreshCompletionMessage reads all
        // three.
        this.successThreshold = successThreshold;
        userScore = score;
        this.questionsCount = questionsCount;
        configure();
    }

    private boolean challengeSucceeded() {
        // The comparison is inclusive: a score equal to the threshold counts as success, and a
        // threshold of 0 passes every score.
        return userScore >= successThreshold;
    }

    protected String endTitle() {
        return localization.localizedString("globals.challenge.title", trainingLanguage);
    }

    protected String perfectMessage() {
        return localization.localizedString("globals.challenge.perfect.message", trainingLanguage);
    }

    protected String successMessage() {
        return localization.localizedString("globals.challenge.success.message", trainingLanguage);
    }

    protected String failureMessage() {
        return localization.localizedString("globals.challenge.failure.message", trainingLanguage);
    }

    @Override
    protected void back() {
        // Navigation goes through NavigationUtils.goBack instead of the inherited behaviour.
        NavigationUtils.goBack();
    }

    @OnClick(R.id.back_button)
    public void backButtonClick() {
        back();
    }
}

/*
 * Intro card shown before a sequence starts. It inflates its layout and binds its views, then a
 * configureWith* method for the sequence type picks the title and description. Each picks the
 * sequence's own text or else a localized default, and passes them to configureIntroduction, which
 * styles everything and prepares a three-step countdown. One of these methods must run before
 * start is pressed, because it sets hasCountdown and the countdown callback. Pressing start either
 * runs the countdown or finishes at once. Both routes end in startChallenge, which notifies the
 * Listener.
 */
package com.cylelix.lom.sequences;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.CountdownView;

import java.util.HashMap;

public class SequenceIntroView extends LinearLayout {

    /**
     * These fields are filled by ButterKnife.bind in init from the inflated layout, and set back
     * to null by the binding's unbind.
     */
    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.sequence_description_text_view) protected TextView sequenceDescriptionTextView;
    @BindView(R.id.start_button) protected Button startButton;
    @BindView(R.id.intro_layout) protected LinearLayout introSupportLayout;
    @BindView(R.id.countdown_text_view) protected CountdownView countdownView;

    /**
     * Set by configureIntroduction. It stays false until then, so start skips the countdown on an
     * unconfigured view.
     */
    private boolean hasCountdown;

    /**
     * May be null. Completion is then ignored.
     */
    private Listener listener;

    /**
     * Called once the introduction ends: either straight after start is pressed, or when the
     * countdown is over.
     */
    public interface Listener {
        void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView);
    }

    public SequenceIntroView(Context context) {
        super(context);
        init(context);
    }

    public SequenceIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown when the view leaves the window, so it cannot reach onCountdownOver
        // and notify the listener afterwards.
        countdownView.stopCountdown();
        super.onDetachedFromWindow();
    }

    protected void init(Context context) {
        // Inflating with this as root adds the layout's children to this LinearLayout. Binding
        // must follow, or the views would not be found yet.
        inflate(context, R.layout.view_sequence_intro, this);
        ButterKnife.bind(this);
    }

    public void configureIntroduction(Sequence sequence, String introductionTitle, String introductionDescription, Boolean withCountdown) {
        // TextUtils.isEmpty treats both null and "" as missing, and the sequence's own text wins
        // over the fallback argument. The configureWith* callers already choose the same way, so
        // this matters only for other callers.
        final String introTitle = (!TextUtils.isEmpty(sequence.getSequenceIntroductionTitle()) ? sequence.getSequenceIntroductionTitle() : introductionTitle);
        final String introDesc = (!TextUtils.isEmpty(sequence.getSequenceIntroduction()) ? sequence.getSequenceIntroduction() : introductionDescription);

        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);
        setBackgroundColor(styleManager.colorForKey("sequence.intro.background"));
        // Resets to the intro state: countdown hidden, intro text shown. This undoes what
        // startSequence changed if the view is configured again.
        countdownView.setVisibility(INVISIBLE);
        introSupportLayout.setVisibility(VISIBLE);

        // The start label uses the training's current language code, while the countdown caption
        // below uses the sequence's training language.
        styleManager.configureButton(startButton, LocalizationManager.sharedInstance().localizedString("globals.start", sequence.getTraining().getCurrentLanguageCode()), "sequence.intro.button");
        styleManager.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");

        MarkupParser introTitleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.intro.title.text", false, false, "bigTitle", styleManager);
        MarkupParser introDescParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.intro.text", false, false, styleManager);
        // The countdown starts at 3 and uses the localized "go" caption. Ticks are ignored, and
        // only its end advances to startChallenge.
        countdownView.configure(styleManager, "sequence.intro.countdown.text", "countdown", 3, LocalizationManager.sharedInstance().localizedString("QuizChallengeViewController.go.caption", sequence.getTrainingLanguage()), new CountdownView.CountdownListener() {
            @Override
            public void onCountdownTick(int countdown) {}

            @Override
            public void onCountdownOver() {
                startChallenge();
            }
        });

        // Parsed text is applied after configureTextView, so the parser output replaces any text
        // set by plain styling.
        styleManager.configureTextViewWithParser(titleTextView, introTitle, introTitleParser);
        styleManager.configureTextViewWithParser(sequenceDescriptionTextView, introDesc, introDescParser);

        // withCountdown is unboxed into the primitive field, so it must not be null.
        this.hasCountdown = withCountdown;
    }

    public void configureWithQuiz(SequenceQuiz quiz) {

        String languageCode = quiz.getTraining().getCurrentLanguageCode();

        // An empty quiz title, for example "", falls back to the localized solo-quiz title. The
        // quiz then starts without a countdown.
        String introductionTitle = (TextUtils.isEmpty(quiz.getSequenceIntroductionTitle()) ? LocalizationManager.sharedInstance().localizedString("SequenceQuizSoloViewController.title", languageCode) : quiz.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(quiz.getSequenceIntroduction()) ? LocalizationManager.sharedInstance().localizedString("SequenceQuizSoloViewController.rules", languageCode) : quiz.getSequenceIntroduction());

        configureIntroduction(quiz, introductionTitle, introductionDescription, false);
    }

    public void configureWithChallenge(SequenceChallenge challenge) {

        String languageCode = challenge.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceChallengeViewController.title", languageCode);

        HashMap<String, String> placeholders = new HashMap<>();
        // Fills the default caption with the success threshold and duration. With a threshold of 5
        // and a duration of 60, QUESTIONS_NUMBER becomes "5" and SECONDS becomes "60".
        placeholders.put("QUESTIONS_NUMBER", String.valueOf(challenge.getSuccessThreshold()));
        placeholders.put("SECONDS", String.valueOf(challenge.getDuration()));
        String defaultDescription = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("SequenceChallengeViewController.caption", placeholders, languageCode);

        String introductionTitle = (TextUtils.isEmpty(challenge.getSequenceIntroductionTitle()) ? defaultTitle : challenge.getSequenceIntroductionTitle());
        String introductionDescription
                = (TextUtils.isEmpty(challenge.getSequenceIntroduction()) ? defaultDescription : challenge.getSequenceIntroduction());

        // Challenges are one of the four types that show the countdown, along with gap fill, words
        // pool and sushi game.
        configureIntroduction(challenge, introductionTitle, introductionDescription, true);
    }

    public void configureWithProfiling(SequenceProfiling profiling) {

        String languageCode = profiling.getTraining().getCurrentLanguageCode();

        String introductionTitle = (TextUtils.isEmpty(profiling.getSequenceIntroductionTitle()) ? LocalizationManager.sharedInstance().localizedString("SequenceProfilingViewController.title", languageCode) : profiling.getSequenceIntroductionTitle());
        // Profiling uses its caption key as the default description and has no countdown.
        String introductionDescription = (TextUtils.isEmpty(profiling.getSequenceIntroduction()) ? LocalizationManager.sharedInstance().localizedString("SequenceProfilingViewController.caption", languageCode) : profiling.getSequenceIntroduction());

        configureIntroduction(profiling, introductionTitle, introductionDescription, false);
    }

    public void configureWithSkillAssessment(SequenceSkillAssessment skillAssessment) {

        String languageCode = skillAssessment.getTraining().getCurrentLanguageCode();

        String introductionTitle = (TextUtils.isEmpty(skillAssessment.getSequenceIntroductionTitle()) ? LocalizationManager.sharedInstance().localizedString("SequenceSkillAssessmentViewController.title", languageCode) : skillAssessment.getSequenceIntroductionTitle());
        // Same pattern as profiling, using the skill assessment keys.
        String introductionDescription = (TextUtils.isEmpty(skillAssessment.getSequenceIntroduction()) ? LocalizationManager.sharedInstance().localizedString("SequenceSkillAssessmentViewController.caption", languageCode) : skillAssessment.getSequenceIntroduction());

        configureIntroduction(skillAssessment, introductionTitle, introductionDescription, false);
    }

    public void configureWithTrainingGame(SequenceTrainingGame trainingGame) {

        String languageCode = trainingGame.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceTrainingGameViewController.title", languageCode);
        // Training games use plain localized defaults and no countdown.
        String defaultDescription = LocalizationManager.sharedInstance().localizedString("SequenceTrainingGameViewController.caption", languageCode);

        String introductionTitle = (TextUtils.isEmpty(trainingGame.getSequenceIntroductionTitle()) ? defaultTitle : trainingGame.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(trainingGame.getSequenceIntroduction()) ? defaultDescription : trainingGame.getSequenceIntroduction());

        configureIntroduction(trainingGame, introductionTitle, introductionDescription, false);
    }

    public void configureWithGapFill(SequenceGapFill gapFill) {

        String languageCode = gapFill.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceGapFillViewController.title", languageCode);

        HashMap<String, String> placeholders = new HashMap<>();
        // Gap fill builds the same two placeholders as challenges, from its own threshold and
        // duration.
        placeholders.put("QUESTIONS_NUMBER", String.valueOf(gapFill.getSuccessThreshold()));
        placeholders.put("SECONDS", String.valueOf(gapFill.getDuration()));
        String defaultDescription = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("SequenceGapFillViewController.caption", placeholders, languageCode);

        String introductionTitle = (TextUtils.isEmpty(gapFill.getSequenceIntroductionTitle()) ? defaultTitle : gapFill.getSequenceIntroductionTitle());
        String introductionDescription
                = (TextUtils.isEmpty(gapFill.getSequenceIntroduction()) ? defaultDescription : gapFill.getSequenceIntroduction());

        // The countdown is enabled here, as for challenges.
        configureIntroduction(gapFill, introductionTitle, introductionDescription, true);
    }

    public void configureWithWordsPicker(SequenceWordsPicker wordsPicker) {

        String languageCode = wordsPicker.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceWordsPickerViewController.title", languageCode);
        // Words picker uses the rules key as its default description and starts without a
        // countdown.
        String defaultDescription = LocalizationManager.sharedInstance().localizedString("SequenceWordsPickerViewController.rules", languageCode);

        String introductionTitle = (TextUtils.isEmpty(wordsPicker.getSequenceIntroductionTitle()) ? defaultTitle : wordsPicker.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(wordsPicker.getSequenceIntroduction()) ? defaultDescription : wordsPicker.getSequenceIntroduction());

        configureIntroduction(wordsPicker, introductionTitle, introductionDescription, false);
    }

    public void configureWithWordsPool(SequenceWordsPool wordsPool) {

        String languageCode = wordsPool.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceWordsPoolViewController.title", languageCode);
        String defaultDescription = LocalizationManager.sharedInstance().localizedString("SequenceWordsPoolViewController.rules", languageCode);

        String introductionTitle = (TextUtils.isEmpty(wordsPool.getSequenceIntroductionTitle()) ? defaultTitle : wordsPool.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(wordsPool.getSequenceIntroduction()) ? defaultDescription : wordsPool.getSequenceIntroduction());

        // Words pool uses the rules text like words picker, but starts through the countdown.
        configureIntroduction(wordsPool, introductionTitle, introductionDescription, true);
    }

    public void configureWithSushiGame(SequenceSushiGame sushiGame) {

        String languageCode = sushiGame.getTraining().getCurrentLanguageCode();

        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceSushiGameViewController.title", languageCode);
        String defaultDescription = LocalizationManager.sharedInstance().localizedString("SequenceSushiGameViewController.rules", languageCode);

        String introductionTitle = (TextUtils.isEmpty(sushiGame.getSequenceIntroductionTitle()) ? defaultTitle : sushiGame.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(sushiGame.getSequenceIntroduction()) ? defaultDescription : sushiGame.getSequenceIntroduction());

        // Sushi game also starts through the countdown.
        configureIntroduction(sushiGame, introductionTitle, introductionDescription, true);
    }

    public void configureWithSurvey(SequenceSurvey survey) {

        String languageCode = survey.getTraining().getCurrentLanguageCode();

        // The survey defaults come from its introduction keys, and the survey has no countdown.
        String defaultTitle = LocalizationManager.sharedInstance().localizedString("SequenceSurveyViewController.introduction.title", languageCode);
        String defaultDescription = LocalizationManager.sharedInstance().localizedString("SequenceSurveyViewController.introduction.caption", languageCode);

        String introductionTitle = (TextUtils.isEmpty(survey.getSequenceIntroductionTitle()) ? defaultTitle : survey.getSequenceIntroductionTitle());
        String introductionDescription = (TextUtils.isEmpty(survey.getSequenceIntroduction()) ? defaultDescription : survey.getSequenceIntroduction());

        configureIntroduction(survey, introductionTitle, introductionDescription, false);
    }


    /**
     * Both start paths end here; without a listener nothing happens.
     */
    private void startChallenge() {
        if(this.listener != null) {
            this.listener.sequenceIntroductionCompleted(this);
        }
    }


    //Getters & Setters

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //UI actions

    @OnClick(R.id.start_button)
    protected void startSequence() {
        // In countdown mode the intro text is hidden and replaced by the countdown view. The
        // listener then fires from onCountdownOver.
        if (this.hasCountdown) {
            introSupportLayout.setVisibility(INVISIBLE);
            countdownView.setVisibility(VISIBLE);
            countdownView.startCountdown();
        }
        else {
            // Without a countdown the listener is notified during the click itself.
            startChallenge();
        }
    }

}

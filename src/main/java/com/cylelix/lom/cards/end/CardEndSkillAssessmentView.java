/*
 * Shows the outcome of a skill assessment in two modes. configureAsIntroForResult opens a stored
 * result with no session data and an optional back/restart pair, while configureWithResult shows a
 * finished session with a single continue button. Both copy the result map into fields via
 * extractResultData, then configureView draws the header, rebuilds one
 * SkillAssessmentResultItemView per skill, and picks the visible buttons and their labels. A
 * button tap either navigates back, posts a RetrySkillAssessmentEvent, or posts a
 * CompletedSkillAssessmentEvent on the default EventBus carrying the session data and the full
 * result map.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.sequences.skillAssessment.SkillAssessmentResultHeaderView;
import com.cylelix.lom.sequences.skillAssessment.SkillAssessmentResultItemView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CardEndSkillAssessmentView extends CardEndView {
    /**
     * Null in intro mode; it is passed unchanged into CompletedSkillAssessmentEvent.
     */
    private Map<String, Object> sessionData;
    /**
     * Holds the whole result map passed in during configuration, not a sub-entry of it; this is
     * what CompletedSkillAssessmentEvent reports.
     */
    private Map<String, Object> profilingResult;

    private Map<String, Object> skillResult;
    private double totalScore;
    private List<Map<String, Object>> skillsData;
    private List<Training> trainings;
    private int sessionPoints;

    private boolean isIntroductionView;
    private boolean allowingRestart;

    @BindView(R.id.skill_assessment_results) protected LinearLayout resultLayout;
    @BindView(R.id.double_button_layout) protected LinearLayout doubleBoutonLayout;
    @BindView(R.id.skill_assessment_end_header) protected SkillAssessmentResultHeaderView headerView;

    @BindView(R.id.back_double_button) protected Button backDoubleButton;
    @BindView(R.id.retry_double_button) protected Button retryDoubleButton;
    @BindView(R.id.back_button) protected Button backButton;
    @BindView(R.id.skill_assessment_recommendation) protected TextView recommendationTextView;

    /**
     * Keys expected in the result map; extractResultData reads the same strings as literals.
     */
    public static final String RESULT_SKILL_KEY = "resultSkill";
    public static final String TOTAL_SCORE_KEY = "totalScore";
    public static final String SKILLS_KEY = "skills";
    public static final String TRAININGS_KEY = "trainings";

    /**
     * Keys within each skill entry; refreshHeader reads SKILLS_TITLE_KEY from the result-skill
     * map.
     */
    public static final String SKILLS_TITLE_KEY = "title";
    public static final String SKILLS_DESCRIPTION_KEY = "description";
    public static final String SKILLS_MASTERED_KEY = "mastered";
    public static final String SKILLS_SCORE_KEY = "score";

    public CardEndSkillAssessmentView(Context context) {
        super(context);
    }

    public CardEndSkillAssessmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndSkillAssessmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_skill_assessment_end;
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        // Stores the manager passed here in the inherited field, so later refreshes style with
        // this same instance.
        this.styleManager = styleManager;
        styleManager.configureTextView(recommendationTextView, "sequence.skillAssessment.recommendation.text", "mediumText");
        styleManager.configureButton(backButton, "sequence.end.button");
        backButton.setPadding(0, 0, 0, 0);
        styleManager.configureButton(backDoubleButton, "sequence.end.button");
        backDoubleButton.setPadding(0, 0, 0, 0);
        styleManager.configureButton(retryDoubleButton, "sequence.end.button");
        retryDoubleButton.setPadding(0, 0, 0, 0);
        backgroundImageView.setBackgroundColor(styleManager.colorForKey("sequence.profiling.background"));

        // Overrides the parent's parser with one built from the recommendation text configuration;
        // every parser-rendered text on this screen uses it.
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.recommendation.text", true, false, styleManager);
    }

    /**
     * Intro mode resets the session fields to null and zero, and allowingRestart decides between
     * the back/restart pair and a single back button.
     */
    public void configureAsIntroForResult(Map<String, Object> result, boolean allowingRestart) {
        // set result values
        sessionData = null;
        sessionPoints = 0;
        // set mode
        isIntroductionView = true;
        this.allowingRestart = allowingRestart;

        extractResultData(result);
        configureView();
    }

    /**
     * Result mode always turns restart off, so the single continue button is the only control
     * shown.
     */
    public void configureWithResult(Map<String, Object> result, int sessionPoints, Map<String, Object> sessionData, double totalScore) {
        // set result values
        this.sessionData = sessionData;
        this.sessionPoints = sessionPoints;
        // set mode
        isIntroductionView = false;
        allowingRestart = false;

        extractResultData(result);
        configureView();
    }

    /**
     * The casts are unchecked: "resultSkill" must be a map and "skills" a list of maps, and both
     * must be present, because refreshHeader and refreshProfileResult use them without null
     * checks. "trainings" is a list of UIDs that EntitiesFactory turns into Training entities.
     */
    private void extractResultData(Map<String, Object> results) {
        this.skillResult = (Map<String, Object>)results.get("resultSkill");
        this.totalScore = ValuesUtils.doubleFromObject(results.get("totalScore"));
        this.skillsData = (List<Map<String, Object>>)results.get("skills");
        this.profilingResult = results;
        this.trainings = EntitiesFactory.entitiesForUIDs("Training", (List<String>)results.get("trainings"));
    }

    /**
     * The header always receives a session score of 0, in either mode.
     */
    private void configureView() {
        refreshHeader(skillResult, 0);
        refreshProfileResult();

        // Only intro mode with restart allowed shows the two-button layout; the other two cases
        // show the single button.
        if(isIntroductionView) {
            if(allowingRestart) {
                doubleBoutonLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            } else {
                doubleBoutonLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            }
        } else {
            doubleBoutonLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        // The recommendation text is hidden in every mode after each configure call.
        recommendationTextView.setVisibility(View.GONE);
    }

    private void refreshHeader(Map<String, Object> skillResultData, double sessionScore) {
        // Falls back to the localized default title when the sequence's completion title is null
        // or empty.
        String title = TextUtils.isEmpty(sequence.getSequenceCompletionTitle()) ? localization.localizedString("SequenceSkillAssessmentEndViewController.result.title", trainingLanguage) : sequence.getSequenceCompletionTitle();
        // The header's score text comes from the result skill's "title" entry, and its message
        // from the "text" entry.
        String score = ValuesUtils.stringFromObject(skillResultData.get(SKILLS_TITLE_KEY));
        String message = ValuesUtils.stringFromObject(skillResultData.get("text"));
        headerView.bind(styleManager, title, score, sessionScore, message);
    }

    private void refreshProfileResult() {
        // Clearing first keeps repeated configure calls from stacking duplicate skill rows.
        resultLayout.removeAllViews();
        for (Map<String, Object> skillData : skillsData) {
            SkillAssessmentResultItemView view = new SkillAssessmentResultItemView(getContext());
            view.configure(styleManager, skillData);
            resultLayout.addView(view);
        }

        // Labels only the buttons that configureView makes visible: back and restart for intro
        // with restart, back for intro without restart, and continue for result mode.
        if(isIntroductionView) {
            if(allowingRestart) {
                backDoubleButton.setText(LocalizationManager.sharedInstance().localizedString("globals.back", trainingLanguage));
                retryDoubleButton.setText(LocalizationManager.sharedInstance().localizedString("globals.restart", trainingLanguage));
            } else {
                backButton.setText(LocalizationManager.sharedInstance().localizedString("globals.back", trainingLanguage));
            }
        } else {
            backButton.setText(LocalizationManager.sharedInstance().localizedString("globals.continue", trainingLanguage));
        }
    }

    /**
     * Chooses the plural form by count. For example, 0 or null gives "none", 1 gives "one", and 3
     * gives "many", with TRAININGS_COUNT set to "3" for placeholder substitution in the sequence's
     * training language.
     */
    private void refreshRecommendation(List<Training> trainings) {
        int trainingsCount = trainings != null ? trainings.size() : 0;
        String locKey;
        if (trainingsCount == 0) {
            locKey = "SequenceSkillAssessmentEndViewController.recommendations.none";
        } else if (trainingsCount == 1) {
            locKey = "SequenceSkillAssessmentEndViewController.recommendations.one";
        } else {
            locKey = "SequenceSkillAssessmentEndViewController.recommendations.many";
        }

        Map<String, String> values = new HashMap<>();
        values.put("TRAININGS_COUNT", String.valueOf(trainingsCount));

        String locForRecommendation = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(locKey, values, sequenceSkillAssessment().getTrainingLanguage());
        styleManager.configureTextViewWithParser(recommendationTextView, locForRecommendation, descriptionParser);
    }

    private SequenceSkillAssessment sequenceSkillAssessment() {
        return (SequenceSkillAssessment) sequence;
    }

    @OnClick(R.id.back_button)
    public void onButtonClick() {
        // Intro mode without restart only navigates back, while result mode takes the else branch
        // and hands the session data and result map to an EventBus subscriber. In intro mode with
        // restart allowed, this button is hidden.
        if(isIntroductionView && !allowingRestart) {
            NavigationUtils.goBack();
        } else {
            EventBus.getDefault().post(new CompletedSkillAssessmentEvent(this, sessionData, profilingResult));
        }
    }

    @OnClick(R.id.back_double_button)
    public void onBackButtonClick() {
        // Leaves the screen directly, without posting any event.
        NavigationUtils.goBack();
    }

    @OnClick(R.id.retry_double_button)
    public void onRetryButtonClick() {
        // Only posts the event; the restart itself is up to its subscriber.
        EventBus.getDefault().post(new RetrySkillAssessmentEvent(this));
    }

    public static class RetrySkillAssessmentEvent {
        public View view;

        public RetrySkillAssessmentEvent(View view) {
            this.view = view;
        }
    }

    /**
     * Posted by the single button in result mode; profilingResult holds the complete result map
     * given at configuration.
     */
    public static class CompletedSkillAssessmentEvent {
        public View view;
        public Map<String, Object> sessionData;
        public Map<String, Object> profilingResult;

        public CompletedSkillAssessmentEvent(View view, Map<String, Object> sessionData, Map<String, Object> profilingResult) {
            this.view = view;
            this.sessionData = sessionData;
            this.profilingResult = profilingResult;
        }
    }
}

/*
 * Dialog screen where the user picks how many days apart training steps are generated and whether
 * weekends are included, then saves that choice and rebuilds the training path. The constructor
 * inflates the layout, binds views and styles them. configure must then be called with the
 * training, and an optional profiling, before the view is shown: it seeds the period and the
 * switch and sets every caption. Each change to the period or the switch reruns
 * configurationUpdated, which rewrites the summary text. Validate writes the choice inside a Realm
 * transaction, records activity and analytics events, then calls the caller's positive listener.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class MicroLearningConfigurationView extends LinearLayout implements DialogView {
    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.result)
    TextView resultTextView;

    @BindView(R.id.yes_button)
    Button positiveButton;

    @BindView(R.id.no_button)
    Button negativeButton;

    @BindView(R.id.weekend_label)
    TextView weekendTextView;

    @BindView(R.id.weekend_switch)
    SwitchCompat weekendSwitch;

    @BindView(R.id.period_label)
    TextView periodTextView;

    @BindView(R.id.period_plus_button)
    Button periodPlusButton;

    @BindView(R.id.period_minus_button)
    Button periodMinusButton;

    @BindView(R.id.spacer)
    View spacer;

    private Training training;
    /**
     * When non-null, its period seeds the initial value instead of the training's.
     */
    private SequenceProfiling profiling;
    private String languageCode;
    /**
     * Step spacing in days. The minus button never takes it below 1, and the plus button has no
     * upper limit.
     */
    private int period;
    private MarkupParser parser;
    private boolean allowCancel;
    private View.OnClickListener positiveClickListener, negativeClickListener;

    public MicroLearningConfigurationView(Context context) {
        super(context);
        init(context);
    }

    public MicroLearningConfigurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroLearningConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_dialog_microlearning_configuration, this);
        // Binding has to come before configureStyle, which reads the bound views.
        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager style = StyleManager.sharedInstance();
        style.configureTextView(titleTextView, "popup.title.text");
        style.configureTextView(resultTextView, "training.popup.title.text");
        style.configureTextView(weekendTextView, "training.popup.option.text");
        style.configureTextView(periodTextView, "training.popup.option.text");
        style.configureButton(positiveButton, "", "popup.button", true);
        style.configureButton(negativeButton, "", "popup.button", true);
        style.configureButton(periodMinusButton, "-", "popup.button", true);
        style.configureButton(periodPlusButton, "+", "popup.button", true);
        // Posted to run after the current message, so the 26 sp text size is applied later than
        // the styling done by configureButton just above.
        periodMinusButton.post(() -> {
            periodMinusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            periodPlusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        });

        DrawableUtils.tintSwitchCompat(weekendSwitch, style.colorForKey("settings.items.switch.default"), style.colorForKey("settings.items.switch.selected"));
        // configure's setChecked can fire this before period is seeded; configure calls
        // configurationUpdated again at its end, so the final summary is still correct.
        weekendSwitch.setOnCheckedChangeListener((button, checked) -> configurationUpdated());

        parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("training.popup.light.text", false, false, "mediumText");
    }

    public void configure(Training training, SequenceProfiling profiling, boolean allowCancel, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        this.training = training;
        this.profiling = profiling;
        this.allowCancel = allowCancel;
        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;

        LocalizationManager localization = LocalizationManager.sharedInstance();
        // Captured once; every caption lookup in this view uses this code.
        languageCode = localization.getCurrentLanguageCode();

        weekendSwitch.setChecked(training.isGenerateStepsDuringWeekEnd());
        // Profiling takes precedence: with a profiling period of 3 and a training period of 1, the
        // view starts at 3.
        period = (profiling == null) ? training.getGeneratedStepsPeriod() : profiling.getGeneratedStepsPeriod();

        periodTextView.setText(localization.localizedString("MicroLearningPopupConfigViewController.period.caption", languageCode));
        weekendTextView.setText(localization.localizedString("MicroLearningPopupConfigViewController.weekend.caption", languageCode));
        titleTextView.setText(StringUtils.toUpperCase(localization.localizedString("MicroLearningPopupConfigViewController.title", languageCode)));
        // Called after the period and the switch are seeded, so the summary reflects both.
        configurationUpdated();

        negativeButton.setText(StringUtils.toUpperCase(localization.localizedString("globals.cancel", languageCode)));
        positiveButton.setText(StringUtils.toUpperCase(localization.localizedString("globals.validate", languageCode)));

        // Without cancel, the spacer and the negative button are removed from layout, which leaves
        // only the validate button.
        spacer.setVisibility(allowCancel ? VISIBLE : GONE);
        negativeButton.setVisibility(allowCancel ? VISIBLE : GONE);
    }

    /**
     * Writes the period and weekend choice to the training, then either refreshes the existing
     * agenda or generates the first course, all within one transaction. The activity event is
     * recorded after the commit.
     */
    private void updateTrainingConfigurationAndRegenerateTrainingPath() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        training.setGeneratedStepsPeriod(period);
        training.setGenerateStepsDuringWeekEnd(weekendSwitch.isChecked());
        // Read before any regeneration, so it records whether a path existed when validate was
        // pressed. The same value later picks the event name.
        boolean updatedTraining = training.isTrainingPathGenerated();
        if (updatedTraining) {
            TrainingPathUtils.refreshTrainingAgendaWithUpdatedPeriod(training, realm);
        } else {
            TrainingPathUtils.generateInitialCourse(training, false);
        }
        realm.commitTransaction();

        if (updatedTraining) {
            ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent("training-updated", training);
        } else {
            ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent("training-init", training);
        }
    }

    private void configurationUpdated() {
        String localizedContent;
        // Picks one of four caption keys: one day versus several, each with or without weekends.
        // For example, period 3 with the switch off uses the many-days-except-weekend key, with
        // STEP_PERIOD replaced by "3".
        if (period == 1) {
            String key = (weekendSwitch.isChecked()) ? "MicroLearningPopupConfigViewController.stepPeriodOneDay.caption" : "MicroLearningPopupConfigViewController.stepPeriodOneDayExceptWeekend.caption";
            localizedContent = LocalizationManager.sharedInstance().localizedString(key, languageCode);
        } else {
            String key = (weekendSwitch.isChecked()) ? "MicroLearningPopupConfigViewController.stepPeriodManyDays.caption" : "MicroLearningPopupConfigViewController.stepPeriodManyDaysExceptWeekend.caption";
            Map<String, String> keyValueReplacements = new HashMap<>();
            keyValueReplacements.put("STEP_PERIOD", String.valueOf(period));
            localizedContent = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(key, keyValueReplacements, languageCode);
        }
        StyleManager.sharedInstance().configureTextViewWithParser(resultTextView, localizedContent, parser);
    }

    @OnClick(R.id.period_minus_button)
    public void onDecreasePeriodClick() {
        // Clamped at 1: from 2 it goes to 1, and at 1 it stays 1.
        period = Math.max(period - 1, 1);
        configurationUpdated();
    }

    @OnClick(R.id.period_plus_button)
    public void onIncreasePeriodClick() {
        period += 1;
        configurationUpdated();
    }

    @OnClick(R.id.yes_button)
    public void onValidateClick() {
        updateTrainingConfigurationAndRegenerateTrainingPath();
        // The analytics parameters carry the training uid under the key "training".
        Map<String, String> params = CollectionUtils.<String, String>orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailTrainingPathChanged", "Action", params, false);
        // The listener is optional; the training update and both events above happen either way.
        if (positiveClickListener != null) {
            positiveClickListener.onClick(positiveButton);
        }
    }

    @OnClick(R.id.no_button)
    public void onCancelClick() {
        if (negativeClickListener != null) {
            negativeClickListener.onClick(negativeButton);
        }
    }

    @Override
    public void notifyIsShown() { }

    /**
     * Of the icon getters, only the Lottie one returns a resource. The drawable, vector and
     * static-path getters return null or -1, and isLottie returns true.
     */
    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public int getIconVectorResourceID(){
        return -1;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    @Override
    public int getIconLottieResourceID() {
        return R.raw.animation_micro_learning;
    }

    @Override
    public boolean isLottie() { return true; }
}

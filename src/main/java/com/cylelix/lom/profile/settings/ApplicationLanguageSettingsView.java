/*
 * Settings row with a spinner for choosing the application language from the languages
 * LocalizationManager reports as available. configure fills two parallel lists, upper-cased
 * display names and their codes, and preselects the learner's default language. It then hands the
 * lists' selection to the shared listener. Selecting an entry changes the application language
 * and, when multi-training is disabled, the current training's language as well.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class ApplicationLanguageSettingsView extends AbstractSettingsSpinnerView {

    public ApplicationLanguageSettingsView(Context context) {
        super(context);
    }

    public ApplicationLanguageSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationLanguageSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_switch;
    }

    /**
     * Shared listener; the selected position indexes valueCodes, which configure fills in the same
     * order as valueNames.
     */
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The cast is needed because the element type of the inherited valueCodes list is not
            // fixed to String here.
            String selectedCode = (String) valueCodes.get(position);
            // With a single training, the current training follows the chosen language; with
            // multi-training enabled, only the application language changes.
            if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                LocalizationManager.sharedInstance().changeTrainingLanguage(Training.currentTraining(), selectedCode);
            }
            LocalizationManager.sharedInstance().changeApplicationLanguage(getContext(), selectedCode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public void configure() {
        // Both lists are cleared first so that calling configure again does not append duplicate
        // entries.
        valueNames.clear();
        valueCodes.clear();
        for (String code : LocalizationManager.sharedInstance().getAvailableLanguagesCodes()) {
            valueCodes.add(code);
            valueNames.add(StringUtils.toUpperCase(LocalizationManager.sharedInstance().nameForLanguageCode(code)));
        }

        // indexOf returns -1 when the learner's default code is not among the available codes. For
        // example, with codes [en, fr] and a default of fr, the position is 1.
        int position = valueCodes.indexOf(Learner.currentLearner().getDefaultLanguageCode());
        configureSpinner(true, position, selectionListener);

        setIcon("ui/settings/language.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("UserAccountViewController.defaultLanguages.caption"));
    }
}

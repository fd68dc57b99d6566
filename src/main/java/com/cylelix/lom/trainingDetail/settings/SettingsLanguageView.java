package com.cylelix.lom.trainingDetail.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;

/**
 * Settings row: the language of the training's content, picked among the languages the training
 * offers. The listener hears the language the user picks, not the one shown first.
 */
public class SettingsLanguageView extends AbstractSettingsSpinnerView {

    public interface Listener {
        void onLanguageChanged(int index, String languageCode, String languageName);
    }

    private Listener listener;

    public SettingsLanguageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        // The layout must also hold the spinner and action button views, which the spinner
        // bindings require.
        return R.layout.view_settings_switch;
    }

    /**
     * @param showSingleLanguage whether the row shows when the training offers one language only
     *                           (then as a plain value); else it is hidden
     * @param enabled            whether the language can be changed
     * @param showIcon           whether the row's icon shows
     */
    public void configureWithTraining(Training training, boolean showSingleLanguage, boolean enabled, boolean showIcon) {
        LocalizationManager localization = LocalizationManager.sharedInstance();
        // Both lists are rebuilt together, so index i names the same language in each. A null code
        // list leaves the row with no values.
        valueNames.clear();
        valueCodes.clear();
        List<String> codes = training.getAvailableLanguagesCodes();
        if (codes != null) {
            for (String code : codes) {
                valueCodes.add(code);
                valueNames.add(localization.nameForLanguageCode(code));
            }
        }
        // With one language or none, the row is hidden unless showSingleLanguage is set.
        setVisibility(valueCodes.size() > 1 || showSingleLanguage ? View.VISIBLE : View.GONE);

        // The value is -1 when the current language is not among the offered ones; then nothing is
        // preselected and the button text is empty.
        final int selectedPosition = valueCodes.indexOf(training.getCurrentLanguageCode());
        // The drop-down is usable only with two or more languages; otherwise the action button
        // shows the name.
        configureSpinner(enabled && valueCodes.size() > 1, selectedPosition, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the language set at configure time reports nothing, and this also
                // absorbs a report of the preselected position. selectedPosition stays fixed, so
                // after a pick it is still the configured language that gets compared.
                if (position != selectedPosition && listener != null) {
                    listener.onLanguageChanged(position, (String) valueCodes.get(position), valueNames.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setButton(selectedPosition >= 0 ? valueNames.get(selectedPosition) : "");

        setIcon("ui/settings/language.png");
        iconImageView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        // The title is in the training's current language.
        setTitle(localization.localizedString("SettingsViewController.language.caption", training.getCurrentLanguageCode()));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

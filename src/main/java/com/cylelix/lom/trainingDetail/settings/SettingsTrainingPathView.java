/*
 * Shows whether a training's path has been generated, as a yes or no word in capitals, and hands
 * taps to a listener. configureWithTraining reads the training each time it runs and keeps
 * nothing, so it must run again to reflect a new state.
 */
package com.cylelix.lom.trainingDetail.settings;

import android.content.Context;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * Settings row: the training path (microlearning schedule), shown as set up or not; a tap lets the
 * listener open its configuration.
 */
public class SettingsTrainingPathView extends AbstractSettingsValueView {

    public interface Listener {
        void onMicroLearningClick();
    }

    /**
     * Read at tap time; while it is null, taps do nothing.
     */
    private Listener listener;

    public SettingsTrainingPathView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMicroLearningClick();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_value;
    }

    public void configureWithTraining(Training training) {
        LocalizationManager localization = LocalizationManager.sharedInstance();
        // The training's current language code goes to each lookup, so the title and the yes/no
        // word follow the training's language.
        String languageCode = training.getCurrentLanguageCode();
        setIcon("ui/settings/calendar.png");
        setTitle(localization.localizedString("SettingsViewController.trainingPath.caption", languageCode));
        // The key is chosen before the lookup: a generated path gives the "globals.yes" text, e.g.
        // upper-cased to a single capitalized word, otherwise "globals.no".
        setValue(StringUtils.toUpperCase(localization.localizedString(training.isTrainingPathGenerated() ? "globals.yes" : "globals.no", languageCode)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

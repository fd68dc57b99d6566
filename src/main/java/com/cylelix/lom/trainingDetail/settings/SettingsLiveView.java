/*
 * Shows a training's live session code as the row's value, or the localized "disabled" word in
 * capitals when the training has none, and hands taps to a listener. configureWithTraining reads
 * the training each time it runs and keeps nothing, so it must run again whenever the code
 * changes.
 */
package com.cylelix.lom.trainingDetail.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * Settings row: the live session the training follows, shown by its code; a tap lets the listener
 * enter, change or reset the code.
 */
public class SettingsLiveView extends AbstractSettingsValueView {

    public interface Listener {
        void onLiveCodeClick();
    }

    /**
     * Read at tap time; while it is null, taps do nothing.
     */
    private Listener listener;

    public SettingsLiveView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLiveCodeClick();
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
        // The training's current language code goes to every lookup, so the title and the disabled
        // word follow the language chosen for the training.
        String languageCode = training.getCurrentLanguageCode();
        setIcon("ui/settings/live_mode.png");
        setTitle(localization.localizedString("SettingsViewController.liveMode.caption", languageCode));
        String code = training.getLiveSessionCode();
        // TextUtils.isEmpty treats null and "" alike, so both show the disabled word in capitals;
        // a code such as "AB12" is shown exactly as stored, without upper-casing.
        setValue(TextUtils.isEmpty(code) ? StringUtils.toUpperCase(localization.localizedString("globals.disabled", languageCode)) : code);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

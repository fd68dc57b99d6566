/*
 * A plain settings button row built from the button layout. setTitleKey looks the key up in
 * LocalizationManager and shows the localized text as the title; the profile settings screen uses
 * it for its dashboard buttons.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class SettingsView extends AbstractSettingsView {

    public SettingsView(Context context) {
        super(context);
    }

    public void setTitleKey(String key) {
        String localizedTitle = LocalizationManager.sharedInstance().localizedString(key);
        setTitle(localizedTitle);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_button;
    }

}

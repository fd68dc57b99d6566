/*
 * Shows build and version details as a multi-line caption, styled with the "settings.caption.text"
 * key instead of the usual title style. configure assembles the text from several parts. These are
 * the app name with a fixed version and build number, the current training's version when
 * multi-training is off, a fixed version label, an expiration-date line on ADHOC builds, and a
 * closing localized caption.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;

import com.cylelix.lom.BuildType;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VersionSettingsView  extends AbstractSettingsView {

    public VersionSettingsView(Context context) {
        super(context);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        styleManager.configureTextView(titleTextView, "settings.caption.text");
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_version;
    }

    public void configure() {
        // With an app name of "App", this gives "App (2.0.0 - 2)"; because the default locale is
        // used, the build number may be written in that locale's digits.
        String version = String.format(Locale.getDefault(),"%1$s (%2$s - %3$s)", getContext().getString(R.string.app_name_override), "2.0.0", Integer.valueOf(2));

        if(!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            // The current training is read only in single-training mode.
            version += " - " + Training.currentTraining().getVersion();
        }

        version += " - Version 19.6.2";

        if(BuildType.currentBuildType() == BuildType.ADHOC) {
            version += "\n";
            Map<String, String> replacementValues = new HashMap<>();
            // The dlcDate value fills the EXPIRATION_DATE placeholder of the localized caption.
            replacementValues.put("EXPIRATION_DATE", AppConfig.sharedInstance().dlcDate());
            version += LocalizationManager.sharedInstance().localizedStringWithPlaceholders("ContactViewController.expirationDate.caption", replacementValues);
        }

        version += "\n" + LocalizationManager.sharedInstance().localizedString("SettingsViewController.version");

        titleTextView.setText(version);
    }
}

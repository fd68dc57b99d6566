/*
 * Builds and launches the app's two outgoing text intents: a contact e-mail and a plain-text share
 * message. The e-mail goes to the configured contact address, and its body is the diagnostic block
 * built by contactMailContent. The share message is a localized template whose placeholders are
 * filled with the app name and share URL. The one lazily created instance holds no state, so its
 * methods can be called in any order.
 */
package com.cylelix.lom.utils.sharingManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.IntentChecker;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SharingManager {
    // singleton declaration
    private static SharingManager sharedInstance;
    /**
     * Creates the instance on the first call and returns that same object on later calls; the null
     * check has no locking around it.
     */
    public static SharingManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SharingManager();
        }
        return sharedInstance;
    }
    private SharingManager() {
        super();
    }

    /**
     * contact mail
     */
    public void sendContactMail(Context context) {
        // Any exception from building or starting the intent is caught and dropped here, so the
        // caller gets no signal that the mail was not opened.
        try {
            // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the subject line is
            // the app name.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppConfig.sharedInstance().contactMail(), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_override));
            String content = contactMailContent(context);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // Starting an intent that no activity can handle would fail, so a handler is checked
            // for first and a localized error alert is shown when none exists.
            if ( IntentChecker.isIntentAvailable(context, intent) ) {
                context.startActivity(intent);
            }
            else {
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noMailClientFoundError.message"));
            }
        } catch (Exception e) {
        }
    }

    public String contactMailContent(Context context) {
        String appVersionName = "UNKNOWN";
        try {
            appVersionName = "2.0.0-2";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The block opens with a newline before the dashed line, so in a new mail the cursor sits
        // above the diagnostics, leaving room for the user's own text.
        String content = "";
        content += "\n----------------------------\n";
        content += "Diagnostic information\n";
        // application
        content += "Application : " + context.getString(com.cylelix.lom.R.string.app_name_override) + " - " + appVersionName + "\n";
        // language
        content += "Language : " + Locale.getDefault().toString() + "\n";
        // os
        content += "System : Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT + "\n";
        // device
        content += "Device : " + Build.MODEL + " " + Build.PRODUCT + "\n";
        content += "\n";
        // platform version
        content += "Platform version : 11\n";
        // release version name
        content += "Release name : 19.6.2\n";
        // data version
        if ( !ConfigurationManager.sharedInstance().multiTrainingEnabled() ) {
            content += "Data version : " + Training.currentTraining().getVersion() + "\n";
        }
        // Server app id
        content += "App ID : " + AppConfig.sharedInstance().serverApplicationID() + "\n";
        // Device id
        content += "Device ID : " + PreferencesUtils.getUUID() + "\n";
        content += "----------------------------\n\n";
        return content;
    }

    /**
     * share
     */
    public void shareApplication(Context context) {
        // These two keys are substituted into the localized "Sharing.message" template.
        Map<String,String> placeholders = new HashMap<>();
        placeholders.put("APP_NAME", context.getString(R.string.app_name_override));
        placeholders.put("APPLICATION_URL", AppConfig.sharedInstance().shareApplicationUrl());
        String text = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("Sharing.message", placeholders);
        // The template may contain HTML line breaks; all three spellings become newlines because
        // the intent is sent as text/plain.
        text = text.replace("<br/>", "\n");
        text = text.replace("<br />", "\n");
        text = text.replace("<br>", "\n");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is always shown, with a localized caption, instead of a default sharing app.
        context.startActivity(Intent.createChooser(sharingIntent, LocalizationManager.sharedInstance().localizedString("SocialUtils.chooseSharingMethod.caption")));
    }
}

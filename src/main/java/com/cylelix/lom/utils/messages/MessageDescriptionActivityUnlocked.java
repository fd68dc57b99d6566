/*
 * Builds the text of an unlocked-activity notice from the stored random-activity count and the
 * device type, then shows it as a dialog with a padlock animation and a single OK button. The
 * dismiss listener is handed to the dialog.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class MessageDescriptionActivityUnlocked extends MessageDescription {

    protected String title;
    protected String message;

    public static MessageDescriptionActivityUnlocked messageActivityUnlocked() {
        // The count is read once when the message is built, so the wording reflects the data at
        // creation time, not when the dialog appears.
        int availableRandomActivitiesCount = Sequence.availableRandomActivitiesCount(RealmManager.sharedInstance().getDefaultRealm());

        String title = LocalizationManager.sharedInstance().localizedString("MessageDescriptionActivityUnlocked.title");

        boolean isTablet = ConfigurationManager.isTablet();
        // The localized device word fills the DEVICE_TYPE placeholder in whichever message is
        // chosen below.
        String key = isTablet ? "globals.device.tablet" : "globals.device.phone";
        String device = LocalizationManager.sharedInstance().localizedString(key);
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("DEVICE_TYPE", device);
        String message;
        // Exactly one available activity selects the first-unlock wording; zero, or two and more,
        // select the new-activity wording.
        if (availableRandomActivitiesCount == 1) {
            message = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("MessageDescriptionActivityUnlocked.firstActivityUnlocked.message", placeholders);
        } else {
            message = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("MessageDescriptionActivityUnlocked.newActivityUnlocked.message", placeholders);
        }

        MessageDescriptionActivityUnlocked messageDescriptionActivityUnlocked = new MessageDescriptionActivityUnlocked();
        messageDescriptionActivityUnlocked.title = title;
        messageDescriptionActivityUnlocked.message = message;
        return messageDescriptionActivityUnlocked;
    }

    private MessageDescriptionActivityUnlocked() {
    }

    @Override
    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        // The title and message are passed as ready text, while the button label is given as a
        // localization key.
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_padlock)
            .titleText(title)
            .messageText(message)
            .positive("globals.ok")
            .dismissListener(dismissListener)
            .buildAndShow();
    }

}

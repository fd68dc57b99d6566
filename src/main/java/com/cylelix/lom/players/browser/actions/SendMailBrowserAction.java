/*
 * Catches mailto links by their scheme, in any letter case, and hands them to a mail client
 * through an ACTION_SENDTO intent started from the browser fragment.
 */
package com.cylelix.lom.players.browser.actions;

import android.content.Intent;
import android.net.Uri;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;
import com.cylelix.lom.utils.IntentChecker;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * A "mailto:" link opens the mail client with the address, subject and body of the link.
 */
public class SendMailBrowserAction extends BrowserAction {

    @Override
    public boolean canHandle(Uri uri) {
        return "mailto".equalsIgnoreCase(uri.getScheme());
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The fragment's context may be null once it is detached; with no context, or no app able
        // to take the intent, an error alert is shown instead of starting an activity.
        if (browser.getContext() != null && IntentChecker.isIntentAvailable(browser.getContext(), intent)) {
            browser.startActivity(intent);
        } else {
            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noMailClientFoundError.message"));
        }
    }
}

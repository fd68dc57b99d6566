/*
 * Event carrying the text for a loading indicator shown to a guest; without an argument it takes
 * the localized string for key globals.loading.
 */
package com.cylelix.lom.events.loading;

import com.cylelix.lom.utils.localization.LocalizationManager;

public class ShowLoadingAsGuestEvent {

    public String message;

    public ShowLoadingAsGuestEvent() {
        message = LocalizationManager.sharedInstance().localizedString("globals.loading");
    }

    public ShowLoadingAsGuestEvent(String message) {
        this.message = message;
    }
}

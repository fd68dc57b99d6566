/*
 * Event carrying the text for a loading indicator; without an argument it uses the localized
 * string for key globals.loading.
 */
package com.cylelix.lom.events.loading;

import com.cylelix.lom.utils.localization.LocalizationManager;

public class ShowLoadingEvent {

    public String message;

    public ShowLoadingEvent() {
        message = LocalizationManager.sharedInstance().localizedString("globals.loading");
    }

    public ShowLoadingEvent(String message) {
        this.message = message;
    }
}

/*
 * Event that bundles an auth token, a profileCreation flag and a WebView; the constructor sets all
 * three, and they stay public mutable fields.
 */
package com.cylelix.lom.events.login;

import android.webkit.WebView;

public class UserCreationCompletedEvent {

    public String authToken;
    public boolean profileCreation;
    public WebView webview;

    public UserCreationCompletedEvent(String authToken, boolean profileCreation, WebView webview) {
        this.authToken = authToken;
        this.profileCreation = profileCreation;
        this.webview = webview;
    }
}

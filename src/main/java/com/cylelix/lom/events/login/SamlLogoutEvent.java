/*
 * Event that hands a WebView reference to whoever handles the SAML logout.
 */
package com.cylelix.lom.events.login;

import android.webkit.WebView;

public class SamlLogoutEvent {

    public WebView webview;

    public SamlLogoutEvent(WebView webview) {
        this.webview = webview;
    }
}

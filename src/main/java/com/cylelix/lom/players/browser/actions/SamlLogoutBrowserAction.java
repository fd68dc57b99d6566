package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.login.SamlLogoutEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The identity provider ended its session ("name=samlLogout"): the SAML login page is loaded again.
 */
public class SamlLogoutBrowserAction extends BrowserAction {

    public SamlLogoutBrowserAction() {
        super("samlLogout");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The browser stays open; its web view goes with the event so the SAML page can be loaded
        // into it again.
        EventBus.getDefault().post(new SamlLogoutEvent(browser.getWebView()));
    }
}

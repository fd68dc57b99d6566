package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.login.UserCreationCompletedEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The login page ends with the learner's token ("name=autoLogin&amp;authToken=..."): the login screen logs them in with it.
 */
public class AutoLoginBrowserAction extends BrowserAction {

    public AutoLoginBrowserAction() {
        super("autoLogin");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // A missing authToken parameter gives null here; a missing or non-"true" profileCreation
        // gives false, since Boolean.parseBoolean only accepts "true" in any case.
        String authToken = uri.getQueryParameter("authToken");
        boolean profileCreation = Boolean.parseBoolean(uri.getQueryParameter("profileCreation"));
        // The web view goes with the event so the login screen can keep using the same page; the
        // browser is not closed here.
        EventBus.getDefault().post(new UserCreationCompletedEvent(authToken, profileCreation, browser.getWebView()));
    }
}

package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;
import com.cylelix.lom.wsTom.services.api.UserProfile;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import org.json.JSONObject;

/**
 * The learner changed their profile in the page ("name=refreshProfile"): it is fetched again and the browser closes.
 */
public class RefreshProfileBrowserAction extends BrowserAction {

    public RefreshProfileBrowserAction() {
        super("refreshProfile");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The refresh runs in the background; the browser closes at once without waiting for the
        // request to finish.
        UserProfile.refresh(null).subscribeWith(new SimpleDisposableObserver<JSONObject>());
        browser.close();
    }
}

/*
 * Intercepts any link the deep link manager can process: the browser is closed first, then the
 * same URI is sent as a VIEW intent aimed directly at DeeplinkActivity.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cylelix.lom.DeeplinkActivity;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;

/**
 * A link to a screen of the application closes the browser and is opened like any deep link, by
 * DeeplinkActivity.
 */
public class OpenURLDeeplinkBrowserAction extends BrowserAction {

    private final Application application;

    public OpenURLDeeplinkBrowserAction(Application application) {
        this.application = application;
    }

    @Override
    public boolean canHandle(Uri uri) {
        // Whether this action matches rests entirely on the deep link manager's isProcessable.
        return DeeplinkManager.INSTANCE.isProcessable(uri);
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        browser.close();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setClass pins the intent to DeeplinkActivity instead of letting the system resolve it,
        // and the new-task flag is needed because the start comes from the application context,
        // not an activity.
        intent.setClass(application, DeeplinkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}

/*
 * Handles the page's close request by calling close on the in-app browser; the rest of the URI is
 * never read.
 */
package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

/**
 * The page asks to close the browser ("name=close").
 */
public class CloseBrowserAction extends BrowserAction {

    public CloseBrowserAction() {
        super("close");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        browser.close();
    }
}

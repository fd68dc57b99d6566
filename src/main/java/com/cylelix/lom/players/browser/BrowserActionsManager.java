package com.cylelix.lom.players.browser;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of the in-app browser, asked in the order they were registered: the first one that
 * recognizes a URL takes it, and the page is not loaded.
 */
public class BrowserActionsManager {

    private static BrowserActionsManager sharedInstance;

    private final List<BrowserAction> actions = new ArrayList<>();

    public static BrowserActionsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BrowserActionsManager();
        }
        return sharedInstance;
    }

    private BrowserActionsManager() {
    }

    /**
     * Registration order is priority. Nothing stops the same action from being registered twice.
     */
    public void registerAction(BrowserAction action) {
        actions.add(action);
    }

    /**
     * Returns true when an action took the URL.
     */
    public boolean handleUrl(InAppBrowserFragment browser, Uri uri) {
        // Only the first action that recognizes the URL runs. Later ones are not asked.
        for (BrowserAction action : actions) {
            if (action.canHandle(uri)) {
                action.execute(browser, uri);
                return true;
            }
        }
        return false;
    }
}

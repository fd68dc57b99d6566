package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.tos.ShowTosEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The page asks to show the terms of service for acceptance ("name=showTos").
 */
public class ShowTosBrowserAction extends BrowserAction {

    public ShowTosBrowserAction() {
        super("showTos");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The browser stays open; whatever shows the terms replies through later page actions.
        EventBus.getDefault().post(new ShowTosEvent(true));
    }
}

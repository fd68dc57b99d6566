package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.tos.TosDeclinedEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The learner declined the terms of service in the page ("name=tosDeclined"), which logs them out.
 */
public class TosDeclinedBrowserAction extends BrowserAction {

    public TosDeclinedBrowserAction() {
        super("tosDeclined");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The event is posted before the browser closes, and the main screen handles the logout.
        EventBus.getDefault().post(new TosDeclinedEvent());
        browser.close();
    }
}

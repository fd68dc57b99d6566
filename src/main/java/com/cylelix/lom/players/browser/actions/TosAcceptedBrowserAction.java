package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.tos.TosAcceptedEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The learner accepted the terms of service in the page ("name=tosAccepted"): the main screen records it.
 */
public class TosAcceptedBrowserAction extends BrowserAction {

    public TosAcceptedBrowserAction() {
        super("tosAccepted");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The event is posted before the browser closes.
        EventBus.getDefault().post(new TosAcceptedEvent());
        browser.close();
    }
}

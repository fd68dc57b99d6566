package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.cylelix.lom.events.EmailValidationRequiredEvent;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The account created in the page must first be confirmed by e-mail ("name=emailConfirmation"): the login screen says so.
 */
public class EmailConfirmationBrowserAction extends BrowserAction {

    public EmailConfirmationBrowserAction() {
        super("emailConfirmation");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // The browser is closed before the event is posted, so the login screen that shows the
        // message is no longer behind the web view.
        browser.close();
        EventBus.getDefault().post(new EmailValidationRequiredEvent());
    }
}

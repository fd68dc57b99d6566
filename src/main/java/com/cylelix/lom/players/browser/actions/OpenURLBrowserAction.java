package com.cylelix.lom.players.browser.actions;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.web.WebUtils;

/**
 * Opens outside the application what the browser should not show itself: other schemes than web
 * and mail (phone, stores, other applications), files for an application (videos, documents),
 * and pages marked with the forceExternalBrowser parameter.
 */
public class OpenURLBrowserAction extends BrowserAction {

    private final Application application;

    public OpenURLBrowserAction(Application application) {
        this.application = application;
    }

    /**
     * Order matters: mailto is declined so SendMailBrowserAction opens the mail client, and
     * application callbacks stay with the actions that handle them.
     */
    @Override
    public boolean canHandle(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || isApplicationCallback(uri) || "mailto".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Any scheme other than http, https and mailto always leaves the application.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        // Web links stay in the browser unless they carry forceExternalBrowser, even with an empty
        // value, or point to a file another application should open.
        return uri.getQueryParameter(WebUtils.FORCE_EXTERNAL_BROWSER) != null || WebUtils.isUrlForApplicationFile(uri.toString());
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // Only hierarchical URIs have a query to strip; an opaque one such as "tel:..." is passed
        // on as it is.
        Uri externalUri = uri.isHierarchical() ? WebUtils.removeQueryParameter(uri, WebUtils.FORCE_EXTERNAL_BROWSER) : uri;
        Intent intent = new Intent(Intent.ACTION_VIEW, externalUri);
        // Started from the application context, so the new task flag is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noApplicationFoundError.message"));
        }
    }
}

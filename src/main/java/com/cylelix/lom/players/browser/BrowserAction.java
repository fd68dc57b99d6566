package com.cylelix.lom.players.browser;

import android.net.Uri;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.utils.configurationManager.AppConfig;

/**
 * Something the in-app browser does instead of loading a page: a page asks for it by going to
 * a URL this action recognizes, most often an application callback such as
 * "&lt;application id&gt;://callback?name=close".
 */
public abstract class BrowserAction {

    private static final String CALLBACK_AUTHORITY = "callback";
    private static final String DEEPLINK_AUTHORITY = "deeplink";
    private static final String NAME_PARAMETER = "name";

    /**
     * The "name" of the application callback this action takes; null for an action that
     * recognizes its URLs in another way.
     */
    private final String name;

    protected BrowserAction() {
        this(null);
    }

    protected BrowserAction(String name) {
        this.name = name;
    }

    public boolean canHandle(Uri uri) {
        // An action built without a name never matches here. Such an action must override this to
        // recognize its URLs.
        return name != null && isApplicationCallback(uri, name);
    }

    public abstract void execute(InAppBrowserFragment browser, Uri uri);

    /**
     * An application callback has the server application id or the package name as its scheme,
     * and "callback" or "deeplink" as its host.
     */
    protected static boolean isApplicationCallback(Uri uri) {
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        // Both the scheme and the host are compared ignoring case. A URL with no scheme or no host
        // never matches.
        boolean applicationScheme = AppConfig.sharedInstance().serverApplicationID().equalsIgnoreCase(scheme)
                || LOMCoreApplication.get().getPackageName().equalsIgnoreCase(scheme);
        return applicationScheme && (CALLBACK_AUTHORITY.equalsIgnoreCase(authority) || DEEPLINK_AUTHORITY.equalsIgnoreCase(authority));
    }

    /**
     * Whether the URL is the application callback with this "name" parameter (case ignored).
     */
    private static boolean isApplicationCallback(Uri uri, String name) {
        // getQueryParameter throws on an opaque URI, hence the isHierarchical check first. A
        // missing "name" parameter never matches.
        return isApplicationCallback(uri) && uri.isHierarchical() && name.equalsIgnoreCase(uri.getQueryParameter(NAME_PARAMETER));
    }
}

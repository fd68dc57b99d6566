/*
 * Sends URLs and open-URL requests to the right target: the deeplink handler, an external app, the
 * system browser, the in-app browser or Custom Tabs. The requests come from navigation events,
 * home-page links, sequences and bundles. Each string entry point first resolves placeholders
 * asynchronously through StringUtils, URL-encoding the substituted values, and acts only inside
 * the callback, doing nothing when the resolved value is null. The ten-argument handleOpenURL is
 * the shared core for sequence and parameter-map requests. It picks a target in a fixed priority
 * order and, when a sequence is present, marks it completed and records a session at full
 * progress. Beyond its lazily created single instance, the manager holds no state.
 */
package com.cylelix.lom.utils.openUrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.impl.SequenceOpenURL;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.utils.IntentChecker;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OpenUrlManager {
    private static final String TAG = OpenUrlManager.class.getSimpleName();

    /**
     * Keys read from the openFromOpenURL parameter map; the missing-message text may contain the
     * $(REQUESTED_APPLICATION_NAME) placeholder, which is replaced with the requested name.
     */
    private static final String OPEN_URL_APPLICATION_SCHEME_KEY = "androidApplicationScheme";
    private static final String OPEN_URL_APPLICATION_PACKAGE_KEY = "androidApplicationPackageName";
    private static final String OPEN_URL_DOWNLOAD_URL_KEY = "androidDownloadURL";
    private static final String OPEN_URL_IOS_APPLICATION_SCHEME_KEY = "iosApplicationScheme";
    private static final String OPEN_URL_APPLICATION_NAME = "androidRequestedApplicationName";
    private static final String OPEN_URL_PARAMETERS = "androidParameters";
    private static final String OPEN_URL_MISSING_MESSAGE = "missingApplicationMessage";

    private static final String SHOW_NAVIGATION_BAR = "showNavigationBar";
    private static final String SHOW_TOOLBAR = "showToolbar";
    /**
     * Values of the requested application name that force the in-app browser or deeplink branch in
     * the shared handleOpenURL.
     */
    private static final String IN_APP_BROWSER_APPLICATION_NAME = "inAppWebBrowser";
    private static final String DEEP_LINKING_APPLICATION_NAME = "deepLinking";

    /**
     * Keys read from the openFromLink parameter map.
     */
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String IN_APP_BROWSER_KEY = "inAppBrowser";

    // Chrome Custom Tabs
    private static final String CHROME_PACKAGE = "com.android.chrome";
    /**
     * Service action used to ask the package manager whether the Chrome package exposes a Custom
     * Tabs service.
     */
    private static final String SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";

    //Singleton
    private static OpenUrlManager sharedInstance = null;

    public static OpenUrlManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new OpenUrlManager();
        }
        return sharedInstance;
    }

    private OpenUrlManager() {

    }

    /**
     * An event's sequence must be a SequenceOpenURL, or the cast throws ClassCastException; events
     * without a sequence fall back to their plain URL string.
     */
    public void handleOpenURL(Context context, NavigationEvent navigationEvent) {
        if (navigationEvent.getSequence() != null) {
            handleOpenURL(context, (SequenceOpenURL) navigationEvent.getSequence());
        } else {
            handleOpenURL(context, navigationEvent.getOpenUrl());
        }
    }

    private void handleOpenURL(Context context, String openUrl) {
        // Resolves without a sequence or training context, so only placeholders that need neither
        // can be filled.
        StringUtils.resolvePlaceholdersAsync(context, openUrl, null, null, StringUtils.EscapingMethod.URLEncode, false,
                (url, requestCompleted) -> {
                    if (url == null) return;
                    // A URL the deeplink handler accepts stops here. Otherwise the URL is launched
                    // by its scheme if some app resolves it, and if none does it opens in the
                    // in-app browser with navigation bar and toolbar shown.
                    if (DeeplinkManager.INSTANCE.process(context, url)) return;

                    Intent intent = IntentUtils.getLaunchIntentFromUrlScheme(url);
                    if(IntentUtils.isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        NavigationUtils.showUrlInAppBrowser(context, url, null, true, true, false);
                    }
        });
    }

    private void handleOpenURL(Context context, SequenceOpenURL sequence) {
        String requestedApplicationName = sequence.getAndroidRequestedApplicationName();
        String applicationScheme = sequence.getAndroidApplicationScheme();
        String applicationPackageName = sequence.getAndroidApplicationPackageName();
        String downloadUrl = sequence.getAndroidDownloadURL();
        ArchivableObject parameters = sequence.getAndroidParameters();
        String missingApplicationMessage = sequence.getMissingApplicationMessage();
        // Sequence-driven requests always show the navigation bar and the toolbar.
        handleOpenURL(context, sequence, requestedApplicationName, applicationScheme, applicationPackageName, downloadUrl, missingApplicationMessage, parameters, true, true);
    }

    /**
     * source is only compared with 2, the home-page case; every other value skips tracking.
     */
    public void openFromLink(Context context, Map<String, Object> parameters, int source) {
        String url = ValuesUtils.stringFromObject(parameters.get(URL_KEY));
        String title = ValuesUtils.stringFromObject(parameters.get(TITLE_KEY));
        boolean inAppBrowser = ValuesUtils.booleanFromObject(parameters.get(IN_APP_BROWSER_KEY));
        // When these flags are absent from the map, they default to true.
        boolean showNavigationBar = ValuesUtils.booleanFromObject(parameters.get(SHOW_NAVIGATION_BAR), true);
        boolean showToolbar = ValuesUtils.booleanFromObject(parameters.get(SHOW_TOOLBAR), true);

        // A null or empty URL returns at once, so nothing is opened and nothing is tracked.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        StringUtils.resolvePlaceholdersAsync(context, url, null, null, StringUtils.EscapingMethod.URLEncode, false,
                (resolvedUrl, requestCompleted) -> {
                    if (resolvedUrl == null) {
                        return;
                    }
                    // ACTION_DIAL only prefills the dialer with the number and does not place the
                    // call.
                    if (resolvedUrl.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(resolvedUrl));
                        context.startActivity(intent);
                    } else if (resolvedUrl.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", resolvedUrl.replace("mailto://", "").replaceFirst("^mailto:", ""), null));
                        if (IntentChecker.isIntentAvailable(context, intent)) {
                            context.startActivity(intent);
                        } else {
                            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noMailClientFoundError.message"));
                        }
                    } else if (inAppBrowser) {
                        NavigationUtils.showUrlInAppBrowser(context, resolvedUrl, title, showNavigationBar, showToolbar);
                    } else {
                        // Returning here also skips the home-page tracking below, so a link
                        // consumed by the deeplink handler is not tracked.
                        if (DeeplinkManager.INSTANCE.process(context, resolvedUrl)) {
                            return;
                        }
                        context.startActivity(IntentUtils.newShowInBrowserIntent(resolvedUrl));
                    }

                    // source 2: opened from the home page
                    if(source == 2){
                        // The original, unresolved URL is tracked, not the resolved one.
                        Map<String,String> trackParams = CollectionUtils.orderedMapFromPairs("url", url);
                        EventsTrackingManager.sharedInstance().trackEvent("LinkFromHome", "Navigation", trackParams, false);
                    }
                });

    }

    /**
     * The value under the scheme key is what gets resolved and launched. No sequence is passed, so
     * nothing is marked completed.
     */
    public void openFromOpenURL(Context context, Map<String, Object> parameters, int source) {
        String applicationScheme = ValuesUtils.stringFromObject(parameters.get(OPEN_URL_APPLICATION_SCHEME_KEY));
        String applicationPackageName = ValuesUtils.stringFromObject(parameters.get(OPEN_URL_APPLICATION_PACKAGE_KEY));
        String downloadUrl = ValuesUtils.stringFromObject(parameters.get(OPEN_URL_DOWNLOAD_URL_KEY));

        //extract parameters
        String requestedApplicationName = ValuesUtils.stringFromObject(parameters.get(OPEN_URL_APPLICATION_NAME));
        String missingApplicationMessage = ValuesUtils.stringFromObject(parameters.get(OPEN_URL_MISSING_MESSAGE));

        boolean showNavigationBar = ValuesUtils.booleanFromObject(parameters.get(SHOW_NAVIGATION_BAR), true);
        boolean showToolbar = ValuesUtils.booleanFromObject(parameters.get(SHOW_TOOLBAR), true);

        // Tracking below does not wait for the resolution callback, so it is recorded whatever
        // that callback ends up opening.
        handleOpenURL(context, null, requestedApplicationName, applicationScheme, applicationPackageName, downloadUrl, missingApplicationMessage, null, showNavigationBar, showToolbar);

        // source 2: opened from the home page
        if(source == 2){
            Map<String,String> trackParams = CollectionUtils.orderedMapFromPairs("url", ValuesUtils.stringFromObject(parameters.get(OPEN_URL_APPLICATION_SCHEME_KEY))+"|"+ValuesUtils.stringFromObject(parameters.get(OPEN_URL_APPLICATION_SCHEME_KEY)));
            EventsTrackingManager.sharedInstance().trackEvent("LinkFromHome", "Navigation", trackParams, false);
        }
    }

    public void handleOpenURL(Context context, SequenceOpenURL sequence, String requestedApplicationName, String applicationScheme, String applicationPackageName, String downloadUrl, String missingApplicationMessage, ArchivableObject parameters, boolean showNavigationBar, boolean showToolbar) {

        // The sequence and its training are passed as placeholder context only when a sequence
        // exists; otherwise both are null.
        StringUtils.resolvePlaceholdersAsync(context, applicationScheme, sequence, sequence == null ? null : sequence.getTraining(), StringUtils.EscapingMethod.URLEncode, false,
                (url, requestCompleted) -> {
                    if (url == null) return;

                    // A deeplink the handler accepts completes the sequence and skips every branch
                    // below.
                    if (DeeplinkManager.INSTANCE.process(context, url)) {
                        if (sequence != null) setSequenceAsCompleted(sequence);
                        return;
                    }

                    final Intent intent = IntentUtils.getLaunchIntentFromUrlScheme(url);
                    boolean isIntentAvailable = IntentUtils.isIntentAvailable(context, intent);
                    boolean canBeOpenedByAnAppExceptBrowsers = IntentUtils.canBeOpenedByAnAppExceptBrowsers(context, intent);
                    Intent packageIntent = null;
                    // The package-name intent is looked up only when a package name is given; a
                    // null result lets the chain fall through to the dialog.
                    if (!TextUtils.isEmpty(applicationPackageName)) {
                        packageIntent = IntentUtils.getLaunchIntentFromPackageName(context, applicationPackageName);
                    }

                    // Branches are tried in order: a non-browser app handling the scheme, the
                    // in-app browser name, the deeplinking name, any handler including browsers,
                    // then the package intent. For example, an https URL that only browsers
                    // handle, with name inAppWebBrowser, skips the first branch and opens in the
                    // in-app browser even though a browser could take it.
                    if (canBeOpenedByAnAppExceptBrowsers) {
                        context.startActivity(intent);
                        // setSequenceAsCompleted ignores a null sequence, so the map-driven path
                        // can share these branches.
                        setSequenceAsCompleted(sequence);
                    } else if (IN_APP_BROWSER_APPLICATION_NAME.equals(requestedApplicationName)) {
                        NavigationUtils.showUrlInAppBrowser(context, url, null, showNavigationBar, showToolbar, false);
                        setSequenceAsCompleted(sequence);
                    } else if(DEEP_LINKING_APPLICATION_NAME.equals(requestedApplicationName)){
                        // Passes the URL to the deeplink handler again without marking the
                        // sequence completed.
                        DeeplinkManager.INSTANCE.process(context, url);
                    } else if (isIntentAvailable) {
                        context.startActivity(intent);
                        setSequenceAsCompleted(sequence);
                    } else if (packageIntent != null) {
                        context.startActivity(packageIntent);
                        setSequenceAsCompleted(sequence);
                    } else {
                        // A missing message or application name is treated as empty text.
                        String message = missingApplicationMessage == null ? "" : missingApplicationMessage.replace("$(REQUESTED_APPLICATION_NAME)", requestedApplicationName == null ? "" : requestedApplicationName);

                        // The sequence is completed only if the user accepts, which opens
                        // downloadUrl in the system browser; declining leaves it incomplete.
                        DialogUtils.Builder()
                                .iconVector(R.drawable.ic_alert_info)
                                .messageText(message)
                                .positive("globals.yes")
                                .positiveAction(view -> {
                                    context.startActivity(IntentUtils.newShowInBrowserIntent(downloadUrl));
                                    setSequenceAsCompleted(sequence);
                                })
                                .negative("globals.no")
                                .buildAndShow();
                    }
                });
    }

    /**
     * Marks the sequence completed, then records an activity dated now with value 1.0 and flag
     * true, and sets the session progress to 100. A null sequence does nothing.
     */
    private void setSequenceAsCompleted(SequenceOpenURL sequence) {
        if(sequence != null) {
            sequence.setAsCompleted();
            ActivitiesTracker.INSTANCE.insertActivity(
                    null,
                    sequence,
                    new Date(),
                    1.0,
                    true,
                    new ActivitiesTracker.SessionBlock() {
                        @Override
                        public void configureSession(Session session) {
                            session.setProgress(100d);
                        }
                    }
            );
        }
    }

    /**
     * A null bundle is ignored; any other bundle is passed whole to the deeplink handler.
     */
    public void openFromBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        DeeplinkManager.INSTANCE.process(context, bundle);
    }

    /**
     * title, showNavigationBar, showToolbar and showUrl are used only by the InAppBrowserActivity
     * fallback. Custom Tabs use the "navbar.background" style colour for the toolbar and show the
     * page title.
     */
    public void showInChromeCustomTabsIfAvailable(Context context, String url, String title, boolean showNavigationBar, boolean showToolbar, boolean showUrl) {
        if (isChromeCustomTabsSupported(context)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int colorInt = StyleManager.sharedInstance().colorForKey("navbar.background");
            builder.setToolbarColor(colorInt);
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } else {
            context.startActivity(InAppBrowserActivity.getIntent(context, url, title, showNavigationBar, showToolbar, showUrl));
        }
    }

    private static boolean isChromeCustomTabsSupported(Context context) {
        Intent serviceIntent = new Intent(SERVICE_ACTION);
        serviceIntent.setPackage(CHROME_PACKAGE);

        // Support means at least one service in the Chrome package answers the Custom Tabs action;
        // a null or empty list falls back to the in-app browser.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }
}

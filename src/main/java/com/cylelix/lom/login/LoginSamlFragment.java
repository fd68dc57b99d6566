/*
 * Runs a SAML sign-in, either inside the embedded web view or by handing off to the external
 * browser, depending on a configuration fetched from the authentication service. loadWebLogin
 * fetches that configuration, resolves the login and logout URLs, and then either loads the login
 * URL through the parent's web view path or opens a browser intent after setting persisted
 * preference flags. When the fragment is later created with arguments, those flags and arguments
 * decide whether it closes or posts an auto-login event. The WebViewClient tracks navigation:
 * after the page leaves the login host and comes back to it, a loading overlay is posted and a
 * five-second timeout is armed. showLoginMode, onPause and a completed user creation cancel that
 * timeout, while event bus handlers turn an auth token into a login call and, after a failed
 * login, load the logout URL.
 */
package com.cylelix.lom.login;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.login.SamlLogoutEvent;
import com.cylelix.lom.events.login.UserCreationCompletedEvent;
import com.cylelix.lom.events.login.UserLoginFailedEvent;
import com.cylelix.lom.events.login.UserLoginWSEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.wsTom.services.api.Authentication;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginSamlFragment extends LoginWebFragment {

    /**
     * True once the web view has navigated to a host other than the login URL's host; cleared when
     * the exact login URL loads again and after a failed login.
     */
    private boolean didChangeDomain = false;

    private static final String LOGIN_URL_KEY = "loginURL";
    private static final String LOGOUT_URL_KEY = "logoutURL";
    private static final String AUTH_CONFIG_KEY = "authConfig";
    private static final String OUT_OF_APP_KEY = "outOfAppLogin";
    /**
     * Timeout for the return to the login host, in milliseconds: 5 * 1000 = 5000.
     */
    private static final long REQUEST_TIMEOUT = 5 * 1000; // 5 seconds;
    /**
     * loginURL and logoutURL are only assigned from the configuration response in loadWebLogin;
     * getLoginUrl reads loginURL, so the configuration must have arrived before anything asks for
     * the login URL.
     */
    private Uri loginURL;
    private Uri logoutURL;
    private boolean outOfAppLogin;

    /**
     * The handler only ever receives this runnable, so removeCallbacksAndMessages(null) is enough
     * to cancel the timeout.
     */
    private Runnable timer;
    private Handler handler;

    /**
     * The extras become the fragment arguments; loadWebLogin reads the "name", "authToken" and
     * "profileCreation" keys from them.
     */
    public static LoginSamlFragment newInstance(Bundle extras) {
        LoginSamlFragment fragment = new LoginSamlFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the timer
        this.handler = new Handler();
        // When the timeout fires, the page load in progress is aborted and a localized error alert
        // is shown.
        this.timer = new Runnable() {
            @Override
            public void run() {
                webviewFragment.getWebView().stopLoading();
                AlertsUtils.alertError(localization.localizedString("globals.error.webViewLoadingDidFail.message"));
            }
        };
        // Setup the webviewclient
        this.webClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first page that finishes after loadWebLogin switches from the loading
                // overlay to the login view; later finishes, such as redirects inside the identity
                // provider, leave the UI alone.
                if(initialLoadingInProgress == true) {
                    showLoginMode();
                    initialLoadingInProgress = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: the login URL is on host A. A navigation to host B sets
                // didChangeDomain. A later navigation to any URL on host A other than the exact
                // login URL then posts the loading overlay and starts the timeout. Host comparison
                // ignores case.
                String loginUrl = getLoginUrl();
                if (url.equals(loginUrl)) {
                    // Reset the didChangeDomain attr when the url is the login url
                    didChangeDomain	= false;
                    // Both branches return false, so the web view always loads the URL itself;
                    // this method only observes navigation.
                    return false;
                } else {
                    Uri loginUri = Uri.parse(loginUrl);
                    Uri webUri = Uri.parse(url);
                    if (loginUri.getHost().equalsIgnoreCase(webUri.getHost()) && didChangeDomain) {
                        // Show the loading fragment and launch the login timer
                        EventBus.getDefault().post(new ShowLoadingEvent());
                        startTimer();
                    } else if (!loginUri.getHost().equalsIgnoreCase(webUri.getHost())) {
                        didChangeDomain = true;
                    }
                    // Navigation between URLs that stay on the login host, before any domain
                    // change, changes nothing.
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the parent, this does not call super; switching to login mode also stops
                // the timeout through the showLoginMode override.
                showLoginMode();
            }

        };
    }

    @Override
    public void onResume() {
        // Make sure to reset the browser login flags
        if (PreferencesUtils.get("has_launched_browser_intent", false)) {
            // Both browser flags are cleared before super.onResume, which calls loadWebLogin. So
            // whenever has_launched_browser_intent was set, loadWebLogin sees
            // should_dismiss_on_application_resume as false.
            reset();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancels any pending timeout so it cannot fire while the fragment is paused.
        stopTimer();
        super.onPause();
    }

    private void startTimer() {
        // Clearing first keeps a single pending timeout, so a second start pushes the deadline to
        // 5 seconds from now instead of adding another.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.timer, REQUEST_TIMEOUT);
    }

    private void stopTimer() {
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showLoginMode() {
        // Reached from onPageFinished and onReceivedError, so any finished first load or load
        // error also ends the timeout.
        super.showLoginMode();
        // Stop the timer
        stopTimer();
    }

    @Override
    protected String analyticsScreenViewName() {
        return "LoginSAML";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_saml;
    }
    
        
    // ----------------------------------
    // Login Process
    // ----------------------------------

    @Override
    protected void loadWebLogin() {
        // The loading mode shown here stays up until the web view finishes the page, fails to load
        // it, or an error path shows a dialog.
        loadingMessage.setText(localization.localizedString("globals.loading"));
        showLoadingMode();

        // Automatic SAML login management after an out of app login
        if (PreferencesUtils.get("should_dismiss_on_application_resume", false)) {
            Bundle arguments = getArguments();

            if(arguments != null) {
                String action = getArguments().getString("name");

                // "tosDeclined" or any other action closes to the video introduction. "autoLogin"
                // with a non-empty token posts UserCreationCompletedEvent, which this fragment's
                // handler turns into a token login. "autoLogin" with an empty token leaves the
                // loading mode up.
                if (action != null && action.equals("tosDeclined")) {
                    resetAndClose();
                } else if (action != null && action.equals("autoLogin")) {
                    String applicationToken = getArguments().getString("authToken");
                    boolean isProfilCreation = getArguments().getBoolean("profileCreation");
                    if( !TextUtils.isEmpty(applicationToken) ) {
                        EventBus.getDefault().post(new UserCreationCompletedEvent(applicationToken, isProfilCreation, null));
                    }
                } else {
                    resetAndClose();
                }
            }

            return;
        }

        // One-shot flag: it is removed as it is read, so the next loadWebLogin fetches the
        // configuration normally.
        if (PreferencesUtils.get("login_opened_another_screen", false) ) {
            PreferencesUtils.remove("login_opened_another_screen");
            return;
        }

        // The response JSON object is handled in doOnNext. Errors go to doOnError, whose dialog
        // retries the whole loadWebLogin.
        manageObservable( Authentication.getSamlConfig()
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject responseData) throws Exception {
                        JSONObject authConfig = responseData.optJSONObject(AUTH_CONFIG_KEY);
                        // optString returns an empty string for a missing key, so a missing login
                        // URL lands in the empty check below.
                        String loginURLString = authConfig.optString(LOGIN_URL_KEY);
                        String logoutURLString = authConfig.optString(LOGOUT_URL_KEY);
                        outOfAppLogin = authConfig.optBoolean(OUT_OF_APP_KEY);
                        // Without a login URL, the error is tracked, and the dialog's OK sends the
                        // user to the video introduction and finishes the activity.
                        if(TextUtils.isEmpty(loginURLString)) {
                            EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("SAML configuration retrieval failed"));
                            DialogUtils.Builder()
                                    .title("globals.standard.network.error.title")
                                    .message("globals.standard.network.error.message")
                                    .positive("globals.ok").positiveAction(v -> {
                                        NavigationUtils.showVideoIntroduction(getContext(), null);
                                        if(getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    })
                                    .buildAndShow();
                        } else {

                            // Placeholders in both URLs are resolved with URL-encode escaping. The
                            // logout URL is resolved even when it is empty.
                            String resolvedLoginURL = StringUtils.resolvedStringPlaceholders(loginURLString, StringUtils.EscapingMethod.URLEncode, false);
                            String resolvedLogoutURL = StringUtils.resolvedStringPlaceholders(logoutURLString, StringUtils.EscapingMethod.URLEncode, false);
                            loginURL = Uri.parse(resolvedLoginURL);
                            logoutURL = Uri.parse(resolvedLogoutURL);

                            // The flags are set before the browser is launched so that a later
                            // resume or recreation of this screen sees them.
                            if(outOfAppLogin) {
                                PreferencesUtils.set("should_dismiss_on_application_resume", true);
                                PreferencesUtils.set("has_launched_browser_intent", true);
                                // Adds the package name, app name, current language code and
                                // current instance code as the query parameters bundleid, appname,
                                // applocale and instance.
                                loginURL = loginURL.buildUpon()
                                        .appendQueryParameter("bundleid", getContext().getPackageName())
                                        .appendQueryParameter("appname", getString(R.string.app_name_override))
                                        .appendQueryParameter("applocale", LocalizationManager.sharedInstance().getCurrentLanguageCode())
                                        .appendQueryParameter("instance", InstancesManager.sharedInstance().currentInstanceCode())
                                        .build();

                                getContext().startActivity(IntentUtils.newShowInBrowserIntent(loginURL.toString()));
                            } else {
                                // The qualified super call is needed inside the anonymous class. A
                                // plain loadWebLogin() would re-enter this override and fetch the
                                // configuration again. The parent then loads getLoginUrl, which
                                // now returns loginURL.
                                LoginSamlFragment.super.loadWebLogin();
                            }

                        }
                    }
                })
                .doOnError(error -> {
                    // Network or parsing failure: the error is tracked with its cause, and OK
                    // restarts the whole flow.
                    EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("SAML configuration retrieval failed", error));
                    DialogUtils.Builder()
                            .title("globals.standard.network.error.title")
                            .message("globals.standard.network.error.message")
                            .positive("globals.ok").positiveAction(v -> loadWebLogin())
                            .buildAndShow();
                })
                .subscribeWith(new SimpleDisposableObserver<>()));
    }

    /**
     * Clears both flags set before an out-of-app browser login.
     */
    private void reset() {
        PreferencesUtils.set("should_dismiss_on_application_resume", false);
        PreferencesUtils.set("has_launched_browser_intent", false);
    }

    /**
     * Clears the flags, shows the video introduction and finishes the hosting activity when there
     * is one.
     */
    private void resetAndClose() {
        reset();
        // Close login activity and return to Video
        NavigationUtils.showVideoIntroduction(getContext(), null);
        if(getActivity()!=null) {
            getActivity().finish();
        }
    }

    @Override
    public String getLoginUrl() {
        // Used by the parent's loadWebLogin and by shouldOverrideUrlLoading to compare
        // navigations.
        return this.loginURL.toString();
    }

    @Override
    public void onEvent(UserLoginWSEvent userLoginWSEvent) {
        // The response is kept in loginJSONData only while LoginManager updates the in-app user,
        // then cleared.
        this.loginJSONData = userLoginWSEvent.responseData;
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, userLoginWSEvent.afterProfileCreation);
        loginJSONData = null;
    }

    @Subscribe
    @Override
    public void onEvent(UserCreationCompletedEvent userCreationCompletedEvent) {
        // Flags are cleared first, so an empty token also ends the out-of-app state. The
        // empty-token case is tracked and alerted without attempting a login.
        reset();
        if (TextUtils.isEmpty(userCreationCompletedEvent.authToken)) {
            EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Empty authToken"));
            AlertsUtils.alertInfo(localization.localizedString("globals.standard.network.error.message"));
            return;
        }

        // Shows loading, starts the token login, and removes any pending timeout so it cannot
        // abort the page while the login runs.
        EventBus.getDefault().post(new ShowLoadingEvent());
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(userCreationCompletedEvent.authToken, userCreationCompletedEvent.profileCreation));
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    @Override
    public void onEvent(UserLoginFailedEvent event) {
        // After the parent's handling, both browser flags and the one-shot screen flag are
        // cleared.
        super.onEvent(event);
        reset();
        // Explicitly remove
        PreferencesUtils.remove("login_opened_another_screen");

        // logoutURL is only set once a configuration has been received; loading it shows the
        // loading overlay again.
        if (logoutURL != null) {
            webviewFragment.loadUrl(logoutURL.toString());
            EventBus.getDefault().post(new ShowLoadingEvent());
        }

        // Important Reset the didChangeDomain attr here
        didChangeDomain	= false;
    }

    @Subscribe
    public void onEvent(SamlLogoutEvent samlLogoutEvent) {
        // A SAML logout restarts the full flow, including a fresh configuration fetch.
        loadWebLogin();
    }



}

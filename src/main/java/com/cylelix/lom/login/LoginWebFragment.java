/*
 * Hosts a web sign-in page: an InAppBrowserFragment child is placed in login_layout, a
 * WebViewClient is installed on it, and getLoginUrl is loaded on every resume after cookies are
 * cleared. initialLoadingInProgress is set for each load, and the first finished page or any load
 * error switches from loading to login mode. Subclasses change the URL, the client or the loading
 * step by overriding getLoginUrl, loadWebLogin or replacing webClient after this onCreate.
 */
package com.cylelix.lom.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylelix.lom.R;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.login.UserLoginFailedEvent;
import com.cylelix.lom.players.browser.InAppBrowserFragment;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.web.WebUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginWebFragment extends AbstractLoginFragment {

    /**
     * True from the start of loadWebLogin until the first page finishes.
     */
    protected boolean initialLoadingInProgress;
    protected InAppBrowserFragment webviewFragment;
    protected WebViewClient webClient;

    public static LoginWebFragment newInstance() {
        LoginWebFragment fragment = new LoginWebFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(initialLoadingInProgress == true) {
                    showLoginMode();
                    initialLoadingInProgress = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoginMode();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        };

        // On a fresh start the child browser is created and committed immediately, so it exists
        // right away. After recreation the restored child is found by container id instead of
        // being added a second time.
        if (savedInstanceState == null) {
            webviewFragment = InAppBrowserFragment.newInstance(null, localization.localizedString("LoginViewController.title"), true, false);
            getChildFragmentManager().beginTransaction().replace(R.id.login_layout, webviewFragment).commitNow();
        } else {
            webviewFragment = (InAppBrowserFragment) getChildFragmentManager().findFragmentById(R.id.login_layout);
        }

        // The browser's reload action reruns the full login load, including clearing cookies.
        this.webviewFragment.setReloadRunnable(new Runnable() {
            @Override
            public void run() {
                loadWebLogin();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the login page from the start.
        loadWebLogin();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_web;
    }

    // ----------------------------------
    // Login Process
    // ----------------------------------

    protected void loadWebLogin() {
        this.initialLoadingInProgress = true;
        // Cookies are cleared before each load so the page starts without an earlier session.
        WebUtils.clearCookies(getContext());
        // The client is set before loading so that its callbacks see this load.
        webviewFragment.setWebViewClient(webClient);
        webviewFragment.loadUrl(getLoginUrl());
        EventBus.getDefault().post(new ShowLoadingEvent());
    }

    public String getLoginUrl() {
        // Default login URL from the app configuration; subclasses replace it.
        return AppConfig.sharedInstance().loginUrl();
    }

    @Subscribe
    @Override
    public void onEvent(UserLoginFailedEvent userLoginFailedEvent) {
        // Super call
        super.onEvent(userLoginFailedEvent);
    }


    @Override
    protected String analyticsScreenViewName() {
        return "LoginWeb";
    }
}

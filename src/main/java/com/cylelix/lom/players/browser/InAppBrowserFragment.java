/*
 * Shows a URL or a web content training, as chosen by the arguments that newInstance builds.
 * onViewCreated reads those arguments, wires the bars and buttons, and installs browserClient.
 * browserClient offers every URL first to BrowserActionsManager, then to the optional client from
 * setWebViewClient. It updates the progress bar, address, title and back/forward buttons, then
 * passes page events on to that client. A training is loaded from its index HTML, using its folder
 * as the base URL, with script interfaces added. The outer client and the reload runnable are read
 * when events occur, so they can be set at any time.
 */
package com.cylelix.lom.players.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface;
import com.cylelix.lom.utils.web.interfaces.LearnerWebInterface;
import com.cylelix.lom.utils.web.interfaces.ParametersWebInterface;
import com.cylelix.lom.utils.web.interfaces.ScormEnabledInterface;
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page with an optional toolbar (title, address, close) and navigation bar (back, forward,
 * reload). URLs that a browser action recognizes are handed to it instead of being loaded. It
 * shows either a URL or the pages of a web content training.
 */
public class InAppBrowserFragment extends AbstractFragment {

    /**
     * ARG_OPTIONS, used by the training path, comes from the base class.
     */
    private static final String ARG_URL = "arg_url";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_SHOW_NAVIGATION_BAR = "arg_show_navigation_bar";
    private static final String ARG_SHOW_TOOLBAR = "arg_show_toolbar";
    private static final String ARG_SHOW_URL = "arg_show_url";
    private static final String ARG_TRAINING_ID = "arg_training_id";

    private TomWebView webView;
    private TextView titleTextView;
    private TextView urlTextView;
    private ProgressBar progressBar;
    private Button backButton;
    private Button forwardButton;

    /**
     * When empty, the page's own title is shown once a page finishes.
     */
    private String title;
    private boolean showUrl;
    /**
     * Optional outer client; it is never installed on the WebView itself, only called from
     * browserClient.
     */
    private WebViewClient webViewClient;
    private Runnable reloadRunnable;

    /**
     * The address stays hidden with this form.
     */
    public static InAppBrowserFragment newInstance(String url, String title, boolean showNavigationBar, boolean showToolbar) {
        return newInstance(url, title, showNavigationBar, showToolbar, false);
    }

    public static InAppBrowserFragment newInstance(String url, String title, boolean showNavigationBar, boolean showToolbar, boolean showUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_NAVIGATION_BAR, showNavigationBar);
        args.putBoolean(ARG_SHOW_TOOLBAR, showToolbar);
        args.putBoolean(ARG_SHOW_URL, showUrl);

        InAppBrowserFragment fragment = new InAppBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The training's own settings tell whether the bars are shown; the options are handed to the
     * pages.
     */
    public static InAppBrowserFragment newInstance(TrainingWebContent training, Bundle options) {
        Bundle args = new Bundle();
        // Only the uid is stored; the training is looked up again in onViewCreated. ARG_SHOW_URL
        // is not set, so getBoolean yields false and the address is hidden.
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putString(ARG_TITLE, training.getTitle());
        args.putBoolean(ARG_SHOW_NAVIGATION_BAR, training.isShowNavigationBar());
        args.putBoolean(ARG_SHOW_TOOLBAR, training.isShowToolbar());
        args.putBundle(ARG_OPTIONS, options);

        InAppBrowserFragment fragment = new InAppBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_in_app_browser;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        title = args.getString(ARG_TITLE);
        showUrl = args.getBoolean(ARG_SHOW_URL);

        webView = view.findViewById(R.id.webView);
        titleTextView = view.findViewById(R.id.titleTextView);
        urlTextView = view.findViewById(R.id.urlTextView);
        progressBar = view.findViewById(R.id.progressBar);
        backButton = view.findViewById(R.id.backButton);
        forwardButton = view.findViewById(R.id.forwardButton);
        Button reloadButton = view.findViewById(R.id.reloadButton);
        Button closeButton = view.findViewById(R.id.closeButton);

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.toolbar).setVisibility(args.getBoolean(ARG_SHOW_TOOLBAR) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.navigationBar).setVisibility(args.getBoolean(ARG_SHOW_NAVIGATION_BAR) ? View.VISIBLE : View.GONE);
        titleTextView.setText(title);
        urlTextView.setVisibility(showUrl ? View.VISIBLE : View.GONE);

        LocalizationManager localization = LocalizationManager.sharedInstance();
        closeButton.setText(localization.localizedString("globals.finish"));
        backButton.setText(localization.localizedString("globals.back"));
        forwardButton.setText(localization.localizedString("globals.continue"));
        reloadButton.setText(localization.localizedString("globals.retry"));
        closeButton.setOnClickListener(v -> close());
        // These follow the WebView history; onPageFinished enables each button only when its
        // direction has a page.
        backButton.setOnClickListener(v -> webView.goBack());
        forwardButton.setOnClickListener(v -> webView.goForward());
        // Checked at click time, so a runnable set later still takes effect.
        reloadButton.setOnClickListener(v -> {
            if (reloadRunnable != null) {
                reloadRunnable.run();
            } else {
                webView.reload();
            }
        });

        // browserClient is always the WebView's client, so the browser actions run before any
        // outer client sees a URL.
        webView.setWebViewClient(browserClient);

        String trainingID = args.getString(ARG_TRAINING_ID);
        // A training is loaded on every view creation, a recreation included. A URL is loaded only
        // on a first creation, and an empty URL loads nothing.
        if (trainingID != null) {
            loadTrainingWebContent((TrainingWebContent) EntitiesFactory.entityForUID("Training", trainingID));
        } else if (!TextUtils.isEmpty(args.getString(ARG_URL)) && savedInstanceState == null) {
            loadUrl(args.getString(ARG_URL));
        }
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        // Both bars get the same navigation bar color.
        int barColor = styleManager.colorForKey("navbar.background");
        getView().findViewById(R.id.toolbar).setBackgroundColor(barColor);
        getView().findViewById(R.id.navigationBar).setBackgroundColor(barColor);
        styleManager.configureTextView(titleTextView, "header.title.text");
        styleManager.configureTextView(urlTextView, "header.subtitle.text");
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The given client still sees every page event; the browser actions are tried before it is
     * asked about a URL.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        // Only stored; browserClient calls it for each event.
        this.webViewClient = webViewClient;
    }

    /**
     * Run by the reload button instead of reloading the current page.
     */
    public void setReloadRunnable(Runnable reloadRunnable) {
        this.reloadRunnable = reloadRunnable;
    }

    /**
     * Closes the browser screen; a browser shown inside another screen stays.
     */
    public void close() {
        // In any other host activity, this does nothing.
        if (getActivity() instanceof InAppBrowserActivity) {
            getActivity().finish();
        }
    }

    /**
     * Goes one page back; false when there is no page to go back to.
     */
    public boolean goBack() {
        // False before the view exists or when there is no history, which lets the activity fall
        // back to its normal back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The training's index page is read with its placeholders resolved, and its files are found
     * next to it; the pages reach the application through the same interfaces as the custom home.
     */
    private void loadTrainingWebContent(TrainingWebContent training) {
        // When the uid no longer resolves to a training, the page stays empty.
        if (training == null) {
            return;
        }
        // Each option becomes a string for the page script, and null stays null. For example, an
        // int option of 3 is passed as "3".
        Map<String, String> parameters = new HashMap<>();
        if (options != null) {
            for (String key : options.keySet()) {
                Object value = options.get(key);
                parameters.put(key, value == null ? null : value.toString());
            }
        }
        // The index page refers to its files through file URLs, so file access must be on.
        webView.getSettings().setAllowFileAccess(true);
        // The second argument of each call is the name the page scripts use to reach that
        // interface.
        webView.addJavascriptInterface(new LearnerWebInterface(), "AndroidInterfaceLearner");
        webView.addJavascriptInterface(new ScormEnabledInterface(false), "AndroidInterface");
        webView.addJavascriptInterface(new ParametersWebInterface(parameters), "AndroidInterfaceParams");
        webView.addJavascriptInterface(new EnvironmentWebInterface(training.getUid()), "AndroidInterfaceEnv");
        webView.addJavascriptInterface(new UtilsWebInterface(getActivity(), training.getUid()), "AndroidInterfaceUtils");

        // The trailing slash makes relative paths resolve inside the folder. For example,
        // "img/a.png" becomes <folder>/img/a.png; without the slash, the folder's last segment
        // would be replaced.
        String baseUrl = Uri.fromFile(training.getRootFolder()).toString() + "/";
        webView.loadDataWithBaseURL(baseUrl, training.getIndexFileContent(), "text/html", "UTF-8", null);
    }

    private final WebViewClient browserClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that an action takes is never loaded.
            if (BrowserActionsManager.sharedInstance().handleUrl(InAppBrowserFragment.this, Uri.parse(url))) {
                return true;
            }
            // With no outer client this yields false, and the WebView loads the URL itself.
            return webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            urlTextView.setText(url);
            if (webViewClient != null) {
                webViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Recomputed after every page so the buttons match the current history.
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            if (TextUtils.isEmpty(title)) {
                titleTextView.setText(view.getTitle());
            }
            if (webViewClient != null) {
                webViewClient.onPageFinished(view, url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the progress bar is reset here; what to show on error is left to the outer
            // client.
            progressBar.setVisibility(View.GONE);
            if (webViewClient != null) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    };
}

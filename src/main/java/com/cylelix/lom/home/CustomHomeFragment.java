/*
 * Shows a web-based home page. When the view is created it copies the bundled shared/home assets
 * into files/home, registers native JavaScript bridges on the WebView, starts a local HTTP server
 * over that directory and loads its index.html. The server lives from onStart to onStop: onStart
 * recreates it when it is missing and reloads the page only if the WebView's URL does not already
 * start with the new server's address. Event bus handlers, registered in onStart and removed in
 * onStop, forward app events to HomeWebInterface callbacks on the main thread.
 */
package com.cylelix.lom.home;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import butterknife.BindView;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.events.AppBackgroundEvent;
import com.cylelix.lom.events.AppForegroundEvent;
import com.cylelix.lom.events.CustomHomeDisplayedEvent;
import com.cylelix.lom.events.HomeUpdatedEvent;
import com.cylelix.lom.events.ProfileUpdatedEvent;
import com.cylelix.lom.events.TrainingUpdatedEvent;
import com.cylelix.lom.events.model.SequenceCompletedEvent;
import com.cylelix.lom.events.model.TrainingCategoriesUpdatedEvent;
import com.cylelix.lom.players.browser.TOMLocalServer;
import com.cylelix.lom.players.browser.TomWebView;
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface;
import com.cylelix.lom.utils.web.interfaces.AppUtilsWebInterface;
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface;
import com.cylelix.lom.utils.web.interfaces.HomeWebInterface;
import com.cylelix.lom.utils.web.interfaces.LearnerWebInterface;
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface;
import com.cylelix.lom.utils.web.interfaces.ParametersWebInterface;
import com.cylelix.lom.utils.web.interfaces.ScormEnabledInterface;
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomHomeFragment extends AbstractFragment {

    private static final String TAG = CustomHomeFragment.class.getSimpleName();

    /**
     * Entry page served from the copied home directory.
     */
    private static final String INDEX_FILE_NAME = "index.html";

    /**
     * Set by CustomHomeFragment_ViewBinding and set back to null on unbind, which is why every use
     * is guarded by a null check.
     */
    @BindView(R.id.home_webview)
    protected TomWebView homeWebView;

    /**
     * Null whenever no server is running; onStart uses that to decide whether to start one.
     */
    private TOMLocalServer localServer;
    /**
     * Created once in loadCustomHome and also registered as the AndroidInterfaceHome bridge, so
     * Java-side callbacks and page calls reach the same instance.
     */
    private HomeWebInterface homeInterface;

    public static CustomHomeFragment newInstance() {
        return new CustomHomeFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_custom;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "Home";
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The copy, the bridges and the server are set up before the pre-display callback is sent
        // to the page.
        loadCustomHome();
        beforeHomeDisplayed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the event handlers run only while the
        // fragment is started.
        EventBus.getDefault().register(this);
        // On the first start the server created in loadCustomHome already exists, so this block
        // runs only after onStop has cleared it.
        if (this.localServer == null && homeWebView != null) {
            startLocalServer();
            localServer.configureForCustomHome(getDestinationDirectoryPath());
            String serverUrl = "http://localhost:" + localServer.getListeningPort() + "/";
            String currentUrl = homeWebView.getUrl();
            // The page stays as it is when the server is back on its port.
            if (currentUrl == null || !currentUrl.startsWith(serverUrl)) {
                // If the retry landed on 8089 while the page was still on 8088, the prefix differs
                // and index.html is loaded from the new port.
                homeWebView.loadUrl(serverUrl + INDEX_FILE_NAME);
            }
        }
    }

    @Override
    public void onStop() {
        // The server is stopped here and started again in onStart when the view still exists.
        if (this.localServer != null) {
            this.localServer.stop();
            this.localServer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Copy failures are only logged; the server still starts and the page is still requested,
     * serving whatever files are already in place.
     */
    private void loadCustomHome() {
        try {
            copyDirectoryOrFileFromAssets("shared/home", getDestinationDirectoryPath());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Can not copy home files from assets: " + e.getMessage());
        }

        homeInterface = new HomeWebInterface();

        // Each bridge is exposed to page scripts under the given global name, and the page's
        // JavaScript calls the bridge by that name.
        homeWebView.addJavascriptInterface(new LearnerWebInterface(), "AndroidInterfaceLearner");
        homeWebView.addJavascriptInterface(new NavigationWebInterface(getActivity()), "AndroidInterfaceNavigation");
        homeWebView.addJavascriptInterface(new AppContentWebInterface(), "AndroidInterfaceAppContent");
        homeWebView.addJavascriptInterface(new AppUtilsWebInterface(getActivity()), "AndroidInterfaceAppUtils");
        homeWebView.addJavascriptInterface(new ScormEnabledInterface(false), "AndroidInterface");
        homeWebView.addJavascriptInterface(new ParametersWebInterface(new HashMap<>()), "AndroidInterfaceParams");
        homeWebView.addJavascriptInterface(new EnvironmentWebInterface(null), "AndroidInterfaceEnv");
        homeWebView.addJavascriptInterface(new UtilsWebInterface(getActivity(), null), "AndroidInterfaceUtils");
        homeWebView.addJavascriptInterface(homeInterface, "AndroidInterfaceHome");

        // Started here because onViewCreated runs before onStart; this fills localServer, so the
        // first onStart skips its restart block.
        startLocalServer();
        localServer.configureForCustomHome(getDestinationDirectoryPath());

        homeWebView.loadUrl("http://localhost:" + localServer.getListeningPort() + "/" + INDEX_FILE_NAME);

        homeWebView.getSettings().setAppCacheEnabled(true);
        homeWebView.getSettings().setAppCachePath(this.getActivity().getCacheDir().getAbsolutePath());
        // LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources even when they have
        // expired, and it goes to the network only when nothing is cached.
        homeWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        homeWebView.getSettings().setBuiltInZoomControls(false);
        homeWebView.getSettings().setSupportZoom(false);

    }

    /**
     * Shared by onViewCreated and the sequence and category handlers; it does nothing when the
     * bridge or the view is absent.
     */
    private void beforeHomeDisplayed() {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.beforeHomeDisplayed(homeWebView);
        }
    }

    private void startLocalServer() {
        // First port tried; the overload moves up one port at a time on failure.
        final int defaultPort = 8088;
        startLocalServer(defaultPort);
    }

    // On failure, retries on the next port.
    private void startLocalServer(int port) {
        try {
            // Builds a server only when none exists, so a second call keeps the first one. When
            // construction throws IOException, the recursion tries port + 1: 8088 fails, 8089 is
            // tried, and so on, with no cap on attempts.
            if (localServer == null) {
                localServer = new TOMLocalServer(port, this.getActivity().getApplicationContext());
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "Couldn't start server:\n" + e);
            startLocalServer(port + 1);
        }
    }

    /**
     * Resolves to the app's files directory plus "home"; the same path is both the copy target and
     * the server root.
     */
    private File getDestinationDirectoryPath() {
        return new File(this.getContext().getApplicationContext().getFilesDir(), "home");
    }

    /**
     * Recursive copy: AssetManager.list returns an empty array for a plain file, so entries with
     * no children are copied as files and the others are recursed into. For example,
     * shared/home/js/app.js lands at home/js/app.js. Existing files are overwritten on each call,
     * and nothing deletes files that are no longer in the assets.
     */
    public void copyDirectoryOrFileFromAssets(String path, File destinationDirectory) throws IOException {
        // The target directory is made before listing, so every visited asset directory gets its
        // matching directory on disk.
        createDir(destinationDirectory);
        AssetManager assetManager = getContext().getApplicationContext().getAssets();
        String assets[] = assetManager.list(path);
        for (String asset : assets) {
            String fullAssetPath = addTrailingSlash(path) + asset;
            String[] assetAssets = assetManager.list(fullAssetPath);
            if (assetAssets.length == 0) {
                copyAssetFile(fullAssetPath, new File(destinationDirectory, asset));
            } else {
                copyDirectoryOrFileFromAssets(fullAssetPath, new File(destinationDirectory, asset));
            }
        }
    }

    /**
     * Streams the asset into the destination in 1024-byte chunks.
     */
    public void copyAssetFile(String assetPath, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = getContext().getApplicationContext().getAssets().open(assetPath);
            out = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[1024];
            int read;
            // InputStream.read returns -1 at the end of the stream; the loop also stops on a
            // zero-length read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Copy errors are ignored; the streams are still closed below.
        } finally {
            // Only exceptions from close() reach the caller, since the catch above swallows the
            // rest.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Expects a non-empty path, because an empty string makes charAt throw; "shared/home" becomes
     * "shared/home/", while "a/" is returned unchanged.
     */
    public String addTrailingSlash(String path) {
        if (path.charAt(path.length() - 1) != '/') {
            path += "/";
        }
        return path;
    }

    /**
     * Has the same non-empty precondition; "index.html" becomes "/index.html".
     */
    public String addLeadingSlash(String path) {
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }

    /**
     * Succeeds when dir already is a directory. The result of mkdirs is not checked; the
     * isDirectory test after it decides whether to throw.
     */
    public void createDir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
        } else {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }

    // Home web events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SequenceCompletedEvent event) {
        // A completed sequence triggers the same pre-display callback that view creation sends.
        beforeHomeDisplayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrainingCategoriesUpdatedEvent event) {
        beforeHomeDisplayed();
    }

    /**
     * Each handler from here on forwards to the matching HomeWebInterface method with the WebView,
     * guarded against a bridge or view that is no longer there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdated(ProfileUpdatedEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.onProfileUpdated(homeWebView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCatalogUpdated(TrainingUpdatedEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.onCatalogUpdated(homeWebView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeaturedCommunicationsUpdated(HomeUpdatedEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.onFeaturedCommunicationsUpdated(homeWebView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beforeAppForeground(AppForegroundEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.beforeAppForeground(homeWebView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beforeAppBackground(AppBackgroundEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.beforeAppBackground(homeWebView);
        }
    }

    /**
     * Event-driven form of the private beforeHomeDisplayed(), with the same null guard and
     * callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beforeHomeDisplayed(CustomHomeDisplayedEvent event) {
        if (homeInterface != null && homeWebView != null) {
            homeInterface.beforeHomeDisplayed(homeWebView);
        }
    }

    /**
     * The custom home takes the whole screen: the left button is hidden, and the action bar and
     * tabs are turned off below.
     */
    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public boolean showTabs() {
        return false;
    }

    public TomWebView getHomeWebView() {
        return homeWebView;
    }

    @Override
    public String backStackCode() {
        return "HOME";
    }

    @Override
    public boolean allowMessageQueuePopups() {
        return true;
    }
}

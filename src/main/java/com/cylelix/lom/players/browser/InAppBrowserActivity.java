/*
 * Holds an InAppBrowserFragment that fills the content area, built from the extras of one of two
 * intents. One intent carries a URL with flags for the bars and address. The other carries a web
 * content training by uid, plus an options bundle. Back first walks back through the page history.
 * Image results for a new avatar are passed on to AvatarManager.
 */
package com.cylelix.lom.players.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.utils.avatar.AvatarManager;

/**
 * Screen holding the in-app browser, for a URL or for a web content training.
 */
public class InAppBrowserActivity extends AbstractActivity {

    /**
     * Keys of the extras written by getIntent and read in onCreate.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SHOW_NAVIGATION_BAR = "extra_show_navigation_bar";
    private static final String EXTRA_SHOW_TOOLBAR = "extra_show_toolbar";
    private static final String EXTRA_SHOW_URL = "extra_show_url";
    private static final String EXTRA_TRAINING = "extra_training";

    public static Intent getIntent(Context context, String url, String title, boolean showNavigationBar, boolean showToolbar, boolean showUrl) {
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_NAVIGATION_BAR, showNavigationBar);
        intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
        intent.putExtra(EXTRA_SHOW_URL, showUrl);
        return intent;
    }

    public static Intent getIntent(Context context, TrainingWebContent training, Bundle options) {
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        // Only the uid travels in the intent; onCreate looks the training up again through
        // EntitiesFactory as a "Training".
        intent.putExtra(EXTRA_TRAINING, training.getUid());
        // Stored under the inherited ARG_OPTIONS key; onCreate passes the inherited options value
        // on to the fragment.
        intent.putExtra(ARG_OPTIONS, options);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the browser.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Fragment browserFragment;
            // A training extra takes precedence; only the training intent sets it, so the URL
            // intent always takes the other branch.
            String trainingID = intent.getStringExtra(EXTRA_TRAINING);
            if (trainingID != null) {
                browserFragment = InAppBrowserFragment.newInstance(
                        (TrainingWebContent) EntitiesFactory.entityForUID("Training", trainingID), options);
            } else {
                // When an extra is missing, both bars are shown and the address is hidden.
                browserFragment = InAppBrowserFragment.newInstance(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE),
                        intent.getBooleanExtra(EXTRA_SHOW_NAVIGATION_BAR, true), intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true),
                        intent.getBooleanExtra(EXTRA_SHOW_URL, false));
            }
            // Put into android.R.id.content, the id onBackPressed uses to find it again.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, browserFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The normal back runs when the fragment is not a browser, or when it has no page to go
        // back to.
        if (!(fragment instanceof InAppBrowserFragment) || !((InAppBrowserFragment) fragment).goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * A page may ask for a new avatar (PluginScreeenTakePictureBrowserAction): the picked image is
     * cropped, then sent, as in the main screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the default handling of super.
        switch (requestCode) {
            case 200: // image picked or captured
                AvatarManager.processImagePickedOrCaptured(this, resultCode, data);
                break;
            case 203: // avatar cropped
                AvatarManager.processAvatarCropped(this, resultCode, data);
                break;
        }
    }

    @Override
    protected String analyticsScreenViewName() {
        // Screen name reported to analytics.
        return "InAppBrowser";
    }
}

/*
 * Turns an incoming link into navigation: DeeplinkManager converts the intent URI into options,
 * which are passed along a chain of start screens before the activity closes.
 */
package com.cylelix.lom;

import android.net.Uri;
import android.os.Bundle;

import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;

public class DeeplinkActivity extends AbstractActivity {

    /* ************************************************************************************************************** */
    /* region Lifecycle */
    /* ************************************************************************************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        // Without a URI, onCreate returns before finish() is reached.
        if (data == null) {
            return;
        }

        Bundle bundleOptions = DeeplinkManager.INSTANCE.getBundleOptionsForUri(data);

        // The && chain short-circuits: the first show call that returns true stops the rest, and
        // only when all four return false is the main activity opened with the same options; the
        // activity finishes either way.
        if (!NavigationUtils.showVideoIntroduction(this, bundleOptions) && !NavigationUtils.showLogin(this, bundleOptions) &&
                !NavigationUtils.showIntroduction(this,bundleOptions) && !NavigationUtils.showWelcome(this, bundleOptions)) {
            NavigationUtils.showMainActivity(this, bundleOptions);
        }
        finish();
    }

    /* endregion */

}

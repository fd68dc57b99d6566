/*
 * Receives a forwarded URI, converts it into options through DeeplinkManager and routes to the
 * first start screen that accepts them, then finishes. Hosts other than the logout one skip the
 * video introduction step.
 */
package com.cylelix.lom;

import android.net.Uri;
import android.os.Bundle;

import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

public class ForwardActivity extends AbstractActivity {

    /* ************************************************************************************************************** */
    /* region Lifecycle */
    /* ************************************************************************************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared before the URI check, so the flag is reset even when the intent carries no data.
        PreferencesUtils.set("has_launched_browser_intent", false);

        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }

        Bundle bundleOptions = DeeplinkManager.INSTANCE.getBundleOptionsForUri(data);

        // A logout redirect also offers the video introduction before the other screens.
        if ("globals.saml.didlogout".equals(data.getHost())) {
            if (!NavigationUtils.showVideoIntroduction(this, bundleOptions) && !NavigationUtils.showLogin(this, bundleOptions) &&
                    !NavigationUtils.showIntroduction(this, bundleOptions) && !NavigationUtils.showWelcome(this, bundleOptions)) {
                NavigationUtils.showMainActivity(this, bundleOptions);
            }
            finish();
        } else {
            // Same short-circuit chain as the logout branch minus the video introduction:
            // showLogin, then showIntroduction, then showWelcome, falling back to the main
            // activity when all three return false.
            if (!NavigationUtils.showLogin(this, bundleOptions) &&
                    !NavigationUtils.showIntroduction(this,bundleOptions) && !NavigationUtils.showWelcome(this, bundleOptions)) {
                NavigationUtils.showMainActivity(this, bundleOptions);
            }
            finish();
        }
    }

    /* endregion */

}

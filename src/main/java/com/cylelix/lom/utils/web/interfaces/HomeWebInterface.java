/*
 * Connects the home page WebView to the app in both directions. JavaScript can read the bridge
 * version, check whether shake-and-learn has any activities and open its dialog. Native code calls
 * the remaining methods to invoke hooks on the page's ToM.home object. Each hook is posted on the
 * WebView with a 300 ms delay, and its result callback is null, so anything the script returns is
 * discarded.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;

import io.realm.Realm;

public class HomeWebInterface extends BaseWebInterface {

    @JavascriptInterface
    public int version() {
        // Fixed bridge version that the page can check.
        return 1;
    }

    @JavascriptInterface
    public boolean isShakeAndLearnPossible() {
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        // True only when at least one random activity exists. The Realm is closed before the
        // result is returned.
        boolean available = Sequence.availableRandomActivitiesCount(realm) > 0;
        realm.close();
        return available;
    }

    @JavascriptInterface
    public void shakeAndLearn() {
        NavigationUtils.showShakeAndLearnDialog();
    }

    public void beforeHomeDisplayed(WebView webView) {
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.beforeHomeDisplayed();", null), 300);
    }

    public void onProfileUpdated(WebView webView) {
        // The single argument tells the page which data changed: "profile", "catalog" or
        // "featuredCommunications".
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.onDataUpdated(\"profile\");", null), 300);
    }

    public void onCatalogUpdated(WebView webView) {
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.onDataUpdated(\"catalog\");", null), 300);
    }

    public void onFeaturedCommunicationsUpdated(WebView webView) {
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.onDataUpdated(\"featuredCommunications\");", null), 300);
    }

    public void beforeAppForeground(WebView webView) {
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.beforeAppForeground();", null), 300);
    }

    public void beforeAppBackground(WebView webView) {
        webView.postDelayed(() -> webView.evaluateJavascript("ToM.home.beforeAppBackground();", null), 300);
    }
}

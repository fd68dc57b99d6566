/*
 * Reports to script code a SCORM-enabled flag that is fixed when the interface is constructed.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

public class ScormEnabledInterface extends BaseWebInterface {
    private final boolean scormEnabled;

    public ScormEnabledInterface(boolean scormEnabled) {
        this.scormEnabled = scormEnabled;
    }

    @JavascriptInterface
    public boolean scormEnabled() {
        return scormEnabled;
    }
}

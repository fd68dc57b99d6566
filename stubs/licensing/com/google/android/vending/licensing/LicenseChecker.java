// Stand-in for Google Play licensing (LVL): there is no Play license service here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /**
     * Ignores its arguments, where LVL's checker rejects a malformed public key.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /**
     * Answers later on the main thread, as the Play service does, and always with NOT_LICENSED: no key,
     * policy or setting makes it allow.
     */
    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}

// Stand-in for Fabric: there is no Fabric service here; the kits handed to it are accepted.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    /** Base type of the kits (Crashlytics) handed to with(). */
    public abstract static class Kit {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) singleton = new Fabric();
        return singleton;
    }
}

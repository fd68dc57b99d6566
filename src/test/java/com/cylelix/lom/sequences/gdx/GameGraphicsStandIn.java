// Stand-in for the device's OpenGL ES check in libGDX's AndroidGraphics on the Robolectric host.
package com.cylelix.lom.sequences.gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AndroidGraphics asks EGL whether the device has OpenGL ES 2.0; the host has no EGL, and its GL
 * is GameSurfaceStandIn's. Registered, with AndroidGraphics instrumented, in robolectric.properties.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class GameGraphicsStandIn {

    @Implementation
    protected boolean checkGL20() {
        // Always true, so libGDX goes on with OpenGL ES 2.0 and the GL that GameSurfaceStandIn
        // sets.
        return true;
    }
}

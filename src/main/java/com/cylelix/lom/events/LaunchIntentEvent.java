/*
 * Wraps a single android.net.Uri in a public field set by the constructor.
 */
package com.cylelix.lom.events;

import android.net.Uri;

public class LaunchIntentEvent {
    public Uri uri;

    public LaunchIntentEvent(Uri uri) {
        this.uri = uri;
    }
}

/*
 * Turns a server deeplink path into an app callback URI that uses the package name as its scheme.
 */
package com.cylelix.lom.utils;

import android.content.Intent;
import android.net.Uri;

import com.cylelix.lom.LOMCoreApplication;

public class DeeplinkManager
{
    private DeeplinkManager()
    {
    }

    public static Intent deeplinkIntent(String deeplink)
    {
        return new Intent(Intent.ACTION_VIEW, deeplinkURI(deeplink));
    }

    public static Uri deeplinkURI(String deeplink)
    {
        // For example, "/deeplink?id=5" gives "<package>://callback?id=5". Every occurrence of the
        // prefix is removed, not only a leading one.
        String params = deeplink.replace( "/deeplink?","");
        return Uri.parse(LOMCoreApplication.get().getPackageName() + "://callback?" + params);
    }
}

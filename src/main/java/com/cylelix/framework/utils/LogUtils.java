/*
 * Gates Android logcat output behind a global switch set by configure. Until configure is called
 * with true, the flag stays false and every method is silent except e(tag, message, true).
 * Single-argument overloads log under the configured application name, or "TOMApplication" when
 * none was set, while two-argument ones take an explicit tag, and null messages are dropped. The
 * helpers at the end dump an Intent's extras, device and app properties from PlatformUtils, and a
 * fragment back stack, all at debug level through d.
 */
package com.cylelix.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.cylelix.framework.platform.PlatformUtils;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class LogUtils {

    // Null until configure runs; the single-argument overloads then fall back to
    // DEFAULT_APPLICATION_NAME.
    private static String APPLICATION_NAME;
    private static String DEFAULT_APPLICATION_NAME = "TOMApplication";
    // Starts out false, so logging stays off until configure enables it.
    private static boolean IS_ENABLED;

    public static void configure(String applicationName, boolean isEnabled) {
        APPLICATION_NAME = applicationName;
        IS_ENABLED = isEnabled;
    }

    public static void d(String tag, String message) {
        if (IS_ENABLED) {
            if (message != null)
                Log.d(tag, message);
        }
    }

    public static void d(String message) {
        if (IS_ENABLED) {
            if (message != null) {
                String tagName = (APPLICATION_NAME != null ? APPLICATION_NAME : DEFAULT_APPLICATION_NAME);
                Log.d(tagName, message);
            }
        }
    }

    public static void e(String tag, String message, boolean showInRelease) {
        // showInRelease bypasses both the enabled flag and the null check.
        if (showInRelease) {
            Log.e(tag, message);
        } else {
            if (IS_ENABLED) {
                if (message != null)
                    Log.e(tag, message);
            }
        }
    }

    public static void e(String tag, String message) {
        if (IS_ENABLED) {
            if (message != null)
                Log.e(tag, message);
        }
    }

    public static void e(String message) {
        if (IS_ENABLED) {
            if (message != null) {
                String tagName = (APPLICATION_NAME != null ? APPLICATION_NAME : DEFAULT_APPLICATION_NAME);
                Log.e(tagName, message);
            }
        }
    }

    public static void w(String tag, String message) {
        if (IS_ENABLED) {
            if (message != null)
                Log.w(tag, message);
        }
    }

    public static void w(String message) {
        if (IS_ENABLED) {
            if (message != null) {
                String tagName = (APPLICATION_NAME != null ? APPLICATION_NAME : DEFAULT_APPLICATION_NAME);
                Log.w(tagName, message);
            }
        }
    }

    public static void i(String tag, String message) {
        if (IS_ENABLED) {
            if (message != null)
                Log.i(tag, message);
        }
    }

    public static void i(String message) {
        if (IS_ENABLED) {
            if (message != null) {
                String tagName = (APPLICATION_NAME != null ? APPLICATION_NAME : DEFAULT_APPLICATION_NAME);
                Log.i(tagName, message);
            }
        }
    }

    public static void v(String tag, String message) {
        if (IS_ENABLED) {
            if (message != null)
                Log.v(tag, message);
        }
    }

    public static void v(String message) {
        if (IS_ENABLED) {
            if (message != null) {
                String tagName = (APPLICATION_NAME != null ? APPLICATION_NAME : DEFAULT_APPLICATION_NAME);
                Log.v(tagName, message);
            }
        }
    }

    public static String SEPARATOR = "\n--------------------------------------------\n";

    public static void logIntent(Intent intent) {
        d("Intent: " + intent.toString());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // An extra holding a null value is logged as "null".
                d("--> " + key + ":" + String.valueOf(bundle.get(key)));
            }
        }
    }

    public static void logIntent(String tag, Intent intent) {
        d(tag, "Intent: " + intent.toString());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                d(tag, "--> " + key + ":" + String.valueOf(bundle.get(key)));
            }
        }
    }

    public static void logPlatformProperties(Context context) {
        // Each value is fetched from PlatformUtils even when logging is off, since the message
        // string is built before d checks the flag.
        d("Platform properties:");
        d("--> UDID: " + PlatformUtils.getAndroidUdid());
        d("--> UDID generated: " + PlatformUtils.getAndroidUdidGenerated(context));
        d("--> Android version: " + PlatformUtils.getAndroidVersionName());
        d("--> Application version: " + PlatformUtils.getApplicationVersion(context));
        d("--> Manufacturer: " + PlatformUtils.getManufacturer());
        d("--> Phone model: " + PlatformUtils.getPhoneModel());
        d("--> User agent: " + PlatformUtils.getUserAgent(context));
        d("--> Locale: " + PlatformUtils.getLocale());
    }

    /**
     * Log the fragments in the back/navigation stack of a fragment manager
     * @param manager the fragment manager
     */
    public static void logFragmentListFromBackStack(FragmentManager manager) {
        // Log fragment manager content
        int backStackEntryCount = manager.getBackStackEntryCount();
        d("Back stack");
        for (int i = 0; i < backStackEntryCount; i++) {
            FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(i);
            // Prints the index and the entry name, e.g. "-- 0 - home"; an unnamed entry shows as
            // "null".
            d(String.format(Locale.getDefault(), "-- %1$d - %2$s", i, backStackEntry.getName()));
        }
    }
}

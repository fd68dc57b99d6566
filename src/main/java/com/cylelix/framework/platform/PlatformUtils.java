/*
 * Reads device, OS and app facts from Android system APIs and keeps two small pieces of state in
 * shared preferences: a generated device identifier and a launch counter. The identifier is built
 * once from ANDROID_ID plus the current time and is then read back unchanged. registerLaunch
 * increments the counter that isFirstLaunch tests, so the order of these two calls at startup
 * decides what isFirstLaunch reports. ANDROID_ID and package lookups fall back to fixed values
 * such as "emulator", "undefined" or 0.
 */
package com.cylelix.framework.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.cylelix.modules.appLife.AppLife;

import java.util.Date;
import java.util.Locale;

public class PlatformUtils {

    /**
     * Names the private preferences file that holds the generated identifier, which is separate
     * from the default preferences used for the launch counter.
     */
    private static final String ANDROID_SYSTEM_PREFERENCE = "android_system";
    private static final String GENERATED_UDID = "generated_udid";
    private static final String FIRST_LAUNCH_KEY = "first_launch";

    /**
     * Uses the application context from AppLife instead of a passed one, and a missing ANDROID_ID
     * becomes "emulator", so the result is never null.
     */
    public static String getAndroidUdid() {
        ContentResolver cr = AppLife.getAppContext().getContentResolver();
        final String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        return androidId == null ? "emulator" : androidId;
    }

    public static String getAndroidUdidGenerated(Context context) {
        final SharedPreferences appSystemPreferences = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE);
        String udid = appSystemPreferences.getString(GENERATED_UDID, null);
        // Only a call that finds no stored value builds and stores one, and later calls return the
        // stored string. Example: ANDROID_ID "abc" at 123456 ms gives "abc123456".
        if (udid == null) {
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            udid = (androidId == null ? "emulator" : androidId) + new Date().getTime();
            final SharedPreferences.Editor preferenceEditor = appSystemPreferences.edit();
            preferenceEditor.putString(GENERATED_UDID, udid);
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so an immediate second call already sees the stored value.
            preferenceEditor.apply();
        }
        return udid;
    }

    /**
     * @return true if there is a sdcard in the device.
     */
    public static boolean hasAvailableSDCard() {
        // Counts read-only media as available, while hasWritableSDCard accepts only MEDIA_MOUNTED.
        String mediaStatus = Environment.getExternalStorageState();
        return
                (Environment.MEDIA_MOUNTED.equals(mediaStatus)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaStatus));
    }

    public static boolean hasWritableSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static int getAndroidVersion() {

        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersionName() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public static String getApplicationVersion(Context c) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // NameNotFoundException is swallowed, which gives "undefined" here and 0 for the version
        // code.
        return packageInfo == null ? "undefined" : packageInfo.versionName;
    }

    public static int getApplicationVersionCode(Context c) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getApplicationPackageName(Context c) {

        return c.getPackageName();
    }

    public static String getPhoneModel() {

        return Build.MODEL;
    }

    public static String getManufacturer() {

        return Build.MANUFACTURER;
    }

    public static String getUserAgent(Context context) {
        String userAgent = "Android API level " + android.os.Build.VERSION.SDK_INT;
        final PackageManager packageManager = context.getPackageManager();

        Resources resources = context.getResources();
        // Looks up the string named app_name at runtime, and if no such resource exists the
        // identifier is 0 and getText throws. Example result: "Android API level 28 ; App 1.2", or
        // just "Android API level 28" when the package info is unavailable.
        String appName = (String) resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));// nom de l'application.
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null) {

            userAgent = userAgent + " ; " + appName + " " + info.versionName;
        }

        return userAgent;
    }

    /**
     * Returns true as long as the launch has been registered at most once.
     * @param context
     */
    public static boolean isFirstLaunch(Context context) {
    	// Trace with registerLaunch called at each startup: the counter is 0 before the first call
    	// and 1 during the first launch, so both count as first. From the second registered launch
    	// the counter is 2 and this returns false.
    	return PreferenceManager.getDefaultSharedPreferences(context).getInt(FIRST_LAUNCH_KEY, 0) <= 1;
    }

    /**
     * Registers that the app has been launched.
     * @param context
     */
    public static void registerLaunch(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as 0, so the first call stores 1.
        int launches = preferences.getInt(FIRST_LAUNCH_KEY, 0);
        preferences.edit().putInt(FIRST_LAUNCH_KEY, launches + 1).apply();
    }
}

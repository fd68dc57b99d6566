package com.cylelix.framework.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Various utility functions to deal with {@link Intent}s and especially for resolving standard and "non standard" intent calls
 */
public class IntentUtils {


    /**
     * Package names treated as browsers, used only by canBeOpenedByAnAppExceptBrowsers.
     */
    private static List<String> browserPackageNames;

    static {
        browserPackageNames = new ArrayList<>();
        browserPackageNames.add("com.android.chrome");
        browserPackageNames.add("com.chrome.beta");
        browserPackageNames.add("com.chrome.dev");
        browserPackageNames.add("com.chrome.canary");
        browserPackageNames.add("com.sadaffarif.sadaf.webbrowser");
        browserPackageNames.add("org.mozilla.firefox");
        browserPackageNames.add("com.UCMobile.intl");
        browserPackageNames.add("com.ksmobile.cb");
        browserPackageNames.add("quick.browser.secure");
        browserPackageNames.add("mobi.mgeek.TunnyBrowser");
        browserPackageNames.add("com.explore.web.browser");
        browserPackageNames.add("com.transsion.phoenix");
        browserPackageNames.add("com.cloudmosa.puffinFree");
        browserPackageNames.add("com.opera.browser");
        browserPackageNames.add("com.uc.browser.en");
        browserPackageNames.add("nu.tommie.inbrowser");
        browserPackageNames.add("com.arsalanengr.incognito.browser.pro");
        browserPackageNames.add("com.ecosia.android");
        browserPackageNames.add("com.sec.android.app.sbrowser");
        browserPackageNames.add("org.easyweb.browser");
        browserPackageNames.add("com.duckduckgo.mobile.android");
        browserPackageNames.add("org.mozilla.focus");
        browserPackageNames.add("com.microsoft.emmx");
        browserPackageNames.add("com.hsv.privatebrowser");
        browserPackageNames.add("om.mx.browser");
        browserPackageNames.add("com.apn.mobile.browser.infosonics");
        browserPackageNames.add("net.rocket.browser");
        browserPackageNames.add("com.jiubang.browser");
        browserPackageNames.add("com.ghostery.android.ghostery");
        browserPackageNames.add("com.brave.browser");
        browserPackageNames.add("com.dolphin.browser.zero");
    }

    public static boolean isIntentAvailable(Context context, String action, Uri data, String mimeType) {
        final Intent intent;
        if (data != null) {
            intent = new Intent(action, data);
        } else {
            intent = new Intent(action);
        }
        if (mimeType != null) {
            intent.setType(mimeType);
        }
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the result to activities that startActivity would pick for an
        // implicit intent.
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Check whether or not an {@link Intent} which action is identified by action and mimetype
     * is available
     *
     * @param context  : required context
     * @param action   : the intent action to check support for
     * @param mimeType : specify here the mimeType if you want to check for
     * @return True if the intent is supported, false otherwise
     */
    public static boolean isIntentAvailable(Context context, String action, String mimeType) {
        final Intent intent = new Intent(action);
        if (mimeType != null) {
            intent.setType(mimeType);
        }
        final PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Check whether or not the given {@link Intent} can be handled by an activity
     *
     * @param context : required context
     * @param intent  : the intent to check
     * @return True if the intent is supported, false otherwise
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Return an {@link Intent} that will allow to place a marker on the google maps application
     * for the specified position.
     *
     * @param latitude   : the desired latitude
     * @param longitude  : the desired longitude
     * @param place_name : the name of the place to use when displaying marker on map
     * @return Intent to display the passed coordinates on Google Maps application
     */
    public static Intent newShowOnGoogleMapsIntent(double latitude, double longitude, String place_name) {

        // In a geo URI, the text in parentheses is the marker label. Only spaces are changed, to
        // "+".
        final String URL_MAPS = "geo:0,0?q=" + latitude + "," + longitude + "(" + place_name.replace(' ', '+') + ")";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MAPS));
    }

    /**
     * Return an {@link Intent} that will allow to place a marker on the google maps application
     * for the specified position.
     *
     * @param latitude   : the desired latitude
     * @param longitude  : the desired longitude
     * @param place_name : the name of the place to use when displaying marker on map
     * @return Intent to display the passed coordinates on Google Maps application
     */
    public static Intent newShowOnGoogleMapsIntent(String latitude, String longitude, String place_name) {

        final String URL_MAPS = "geo:0,0?q=" + latitude + "," + longitude + "(" + place_name.replace(' ', '+') + ")";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MAPS));
    }

    /**
     * Return an {@link Intent} that will allow to open a web page in the browser.
     *
     * @param url : the url to open
     * @return null if the passed url is invalid, intent otherwise
     */
    public static Intent newShowInBrowserIntent(String url) {
        // Returns null for anything URLUtil does not consider valid, so callers must check before
        // starting the activity.
        if (URLUtil.isValidUrl(url)) {
            final Uri uriUrl = Uri.parse(url);
            return new Intent(Intent.ACTION_VIEW, uriUrl);
        }
        return null;
    }

    /**
     * Return an intent that will display directions from where your device actually is to this destination labeld by destinationname.
     *
     * @param destinationLatitude  : the destination latitude
     * @param destinationLongitude : the destination longitude
     * @param destinationname      : the name of the destination
     * @return Intent that will allow to display directions on the Google Maps application
     */
    public static Intent newGoogleMapsDirectionsIntent(String destinationLatitude, String destinationLongitude, String destinationname) {

        // The name goes into a URL query, so characters that would break the query are rewritten
        // first.
        destinationname = destinationname.replace(' ', '+'); // whitespaces become "+"
        destinationname = destinationname.replace("\"", ""); // cannot contain quotes so they are just deleted
        destinationname = destinationname.replace("&", "et"); // "&" would break the query string

        // Request directions to Google maps
        String uri = "http://maps.google.com/maps?f=d&daddr=" + destinationLatitude + "," + destinationLongitude + " (" + destinationname + ")";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

        // Force the Google Maps application to handle the intent
        intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        return intent;
    }

    /**
     * Return an {@link Intent} that will open a sms edition screen.
     *
     * @param smsNumber the number who will receive this sms
     * @param body      the body of the sms
     * @return Intent that will open a sms edition screen.
     */
    public static Intent newSMSIntent(String smsNumber, String body) {
        final Intent smsIntent;
        final String smsUri = ("smsto:" + smsNumber);
        final Uri smsLink = Uri.parse(smsUri);
        smsIntent = new Intent("android.intent.action.SENDTO", smsLink);
        // sms_body and compose_mode are extras read by messaging apps, not standard Intent
        // constants.
        smsIntent.putExtra("sms_body", body);
        smsIntent.putExtra("compose_mode", true);
        return smsIntent;
    }

    /**
     * Return an Intent that will launch a Camera application to take a Picture
     * Put the resulting data into the specified file.
     * 
     * @param file the file where you want to store your Picture
     * @return The Intent that will launch a Camera application to take a Picture
     */
    public static Intent newTakePictureIntent(File file) {
        Intent intentPriseDePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture to this file URI instead of returning it in the result
        // data.
        intentPriseDePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intentPriseDePhoto;
    }

    /**
     * Return an Intent that will allow you to select a Picture from a Gallery
     * application or something of the like.
     * 
     * @return the Intent to select a Picture
     */
    public static Intent newSelectPictureIntent() {
        Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK);
        selectPhotoIntent.setType("image/*");
        return selectPhotoIntent;
    }
    
    public static Intent getLaunchIntentFromPackageName(Context context, String packageName) {
        // Returns null when the package has no launchable activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Returns a new Intent launched with ACTION_VIEW. The urlScheme should be in format : myapp://some_path
     * It can be used to know if the app can be launched from this scheme.
     *
     * @param urlScheme
     * @return the ACTION_VIEW intent for the given scheme
     */
    public static Intent getLaunchIntentFromUrlScheme(String urlScheme) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
    }

    /**
     * Will try to open Google Play with the app package name (recommended method),
     * If Google Play is not available, will redirect you on website.
     *
     * @param context
     * @param packageName ex: "com.google.android.talking"
     */
    public static void openOnPlayStore(Context context, String packageName) {
        Intent intentGooglePlay;
        intentGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        // Falls back to the web page when no app handles market URIs.
        if (!isIntentAvailable(context, intentGooglePlay)) {
            intentGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        }
        // If neither URI can be handled, nothing is started and the caller is not told.
        if (isIntentAvailable(context, intentGooglePlay)) {
            context.startActivity(intentGooglePlay);
        }
    }

    /**
     * True only if at least one handler's package is absent from browserPackageNames. For example,
     * an http link that only Chrome handles gives false.
     */
    public static boolean canBeOpenedByAnAppExceptBrowsers(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> intentSupportingPackages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        List<ResolveInfo> newList = new ArrayList<ResolveInfo>();

        for (ResolveInfo info : intentSupportingPackages) {
            if (!browserPackageNames.contains(info.activityInfo.packageName)) {
                newList.add(info);
            }
        }

        return !newList.isEmpty();
    }

}

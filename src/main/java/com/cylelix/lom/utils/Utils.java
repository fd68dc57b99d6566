/*
 * Gathers static helpers used across the app: hex, SHA-256/MD5 and UTF-8 Base64 encoding,
 * density-based size conversion, an expiry check for ad-hoc builds that hides the activity and
 * shows a dialog, banner overlay selection for a training, and runtime view ID generation. The
 * only shared mutable state is the atomic counter behind generateViewId; the other methods read
 * only their arguments and app-wide singletons such as the configuration and localization
 * managers.
 */
package com.cylelix.lom.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    /**
     * Lookup table indexed by a 4-bit value (0 to 15) to get its uppercase hex digit.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Next view ID to hand out; starts at 1 because 0 is not a usable view ID.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Writes two characters per byte, so the result is always twice the input length, and an empty
     * array gives an empty string.
     */
    public static String bytesToHexaString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes 255, whose high
            // and low nibbles both index 'F', giving "ff" after lowercasing.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }

    /**
     * Returns 64 lowercase hex characters, or null if the platform lacks SHA-256; the text is
     * encoded with the platform default charset.
     */
    public static String sha256(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            return bytesToHexaString(digest.digest(string.getBytes()));
        } catch (NoSuchAlgorithmException ignore) { ignore.printStackTrace(); return null; }
    }

    /**
     * Unlike sha256, a missing algorithm yields an empty string rather than null, so callers
     * cannot tell failure apart by a null check.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            return bytesToHexaString(digest.digest(string.getBytes()));
        } catch (NoSuchAlgorithmException ignore) { ignore.printStackTrace(); return ""; }
    }

    public static String encodeStringToBase64String(String string) {
        // Flag 0 is Base64.DEFAULT, which pads the output and adds line breaks.
        return encodeStringToBase64String(string, 0);
    }

    /**
     * The flag is passed straight to android.util.Base64, so it must be a combination of that
     * class's constants; returns null only if UTF-8 is unsupported.
     */
    public static String encodeStringToBase64String(String string, int flag) {
        try {
            byte[] data = string.getBytes("UTF-8");
            return Base64.encodeToString(data, flag);
        } catch (UnsupportedEncodingException e) { e.printStackTrace(); return null; }
    }

    public static String decodeStringFromBase64String(String base64) {
        return decodeStringFromBase64String(base64, 0);
    }

    /**
     * The flag must match the one used when encoding; malformed input makes Base64.decode throw
     * rather than return null.
     */
    public static String decodeStringFromBase64String(String base64, int flag) {
        try {
            byte[] data = Base64.decode(base64, flag);
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) { e.printStackTrace(); return null; }
    }

    public static int pixelToDp(Context context, int pixel) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((pixel * density) + 0.5f);
    }

    public static int dpToPixel(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest for positive sizes: 3 dp at density 1.5
        // gives 4.5, then 5.0, then 5.
        return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)) + 0.5f);
    }

    public static int spToPixel(Context context, int sp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Same rounding as dpToPixel, but the SP unit also applies the user's font scale.
        return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics)) + 0.5f);
    }

    /**
     * Returns true and blocks the screen only for ad-hoc builds past the configured date; every
     * other build type returns false at once.
     */
    public static boolean checkDLC(final Activity activity) {
        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            try {
                // The date parses to midnight at the start of that day in the local time zone, so
                // the block already applies during the configured day itself.
                Date today = new Date(), gracePeriod = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(AppConfig.sharedInstance().dlcDate());
                if (today.getTime() > gracePeriod.getTime()) {
                    ((ViewGroup) activity.findViewById(android.R.id.content)).setVisibility(View.GONE);
                    DialogUtils.Builder()
                            .title("globals.info")
                            .message("AppDelegate.demoExpired.message")
                            .positive("globals.ok")
                            .positiveAction(v -> activity.finish())
                            .buildAndShow();
                    // Callers should stop setting up the screen when this is true; the content
                    // view is hidden and finishing happens only when the user taps OK.
                    return true;
                }
            } catch (Exception ignore) { ignore.printStackTrace(); }
        }
        return false;
    }

    /**
     * Flags are checked in priority order, sandbox, then recommended, then demo, so a training
     * with several flags shows only the first matching banner.
     */
    public static void showBannerOverlayIfNeeded(Training training, ImageView overlayImageView, boolean forCatalogue) {
        if (training.isSandbox()) {
            overlayImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(
                    AssetsManager.Companion.forTraining(training),
                    forCatalogue ? "ui/banner/sandbox_banner.png" : "ui/banner/sandbox_banner_small.png")
            );
            overlayImageView.setVisibility(View.VISIBLE);
        } else if (training.isRecommended()) {
            overlayImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(
                    AssetsManager.Companion.forTraining(training),
                    forCatalogue ? "ui/banner/recommendation_banner.png" : "ui/banner/recommendation_banner_small.png")
            );
            overlayImageView.setVisibility(View.VISIBLE);
        } else if (training.isDemo()) {
            overlayImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(
                    AssetsManager.Companion.forTraining(training),
                    forCatalogue ? "ui/banner/demo_banner.png" : "ui/banner/demo_banner_small.png")
            );
            overlayImageView.setVisibility(View.VISIBLE);
        } else {
            overlayImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the image variant there is no recommended case, so a training that is only
     * recommended gets its caption hidden.
     */
    public static void showBannerOverlayIfNeeded(Training training, TextView overlayTextView) {
        if (training.isSandbox()) {
            overlayTextView.setText(
                    StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.test.caption"))
            );
            overlayTextView.setVisibility(View.VISIBLE);
        } else if (training.isDemo()) {
            overlayTextView.setText(
                    StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.training.demo.caption"))
            );
            overlayTextView.setVisibility(View.VISIBLE);
        } else {
            overlayTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread changed the counter since the read, the swap fails and the loop
            // retries with the new value, so no two callers get the same ID; at 0x00FFFFFF the
            // stored value wraps to 1 while 0x00FFFFFF itself is returned.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}

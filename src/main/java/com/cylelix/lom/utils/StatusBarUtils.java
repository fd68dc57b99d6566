/*
 * Colours the status bar and switches its icons between light and dark so that they remain
 * readable on the new colour.
 */
package com.cylelix.lom.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    public static void colorStatusBar(Activity activity, int color) {
        // The light status bar flag and setStatusBarColor are used only on API 23 and above; older
        // versions are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final Window window = activity.getWindow();
            final View decor = window.getDecorView();
            int decorFlags = decor.getSystemUiVisibility();

            // A light status bar color gets dark icons. A dark color clears the flag again, so
            // light icons return.
            if (!isColorDark(color)) {
                decorFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                decorFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(decorFlags);

            window.setStatusBarColor(color);
        }
    }

    private static boolean isColorDark(int color) {
        // Weighted luminance from 0 to 1, inverted: pure red gives 1 - 0.299 = 0.701, so it counts
        // as dark, while white gives 0 and counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }
}

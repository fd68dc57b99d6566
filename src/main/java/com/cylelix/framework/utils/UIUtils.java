/*
 * Static helpers for views, windows, the soft keyboard, vibration and screen size, with no shared
 * state. The keyboard helpers get the InputMethodManager from the view's own context. The touch
 * helpers set and clear one window flag, so each disableUserInteraction must be followed by
 * enableUserInteraction on the same activity, or the window stays untouchable. The layout and
 * pre-draw helpers add listeners that remove themselves, so each posted action runs once.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * View, window and keyboard helpers.
 */
public class UIUtils {

    /**
     * A null view does nothing; the keyboard is hidden for the window this view belongs to, found
     * through its window token.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because showSoftInput opens the keyboard for the given view, which
     * must hold focus; SHOW_IMPLICIT marks the request as not made directly by the user.
     */
    public static void showSoftkeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Gone when the condition holds, visible otherwise.
     */
    public static void hideViewsOnCondition(boolean condition, View... views) {
        // Null entries are skipped, so a caller can pass views that may be absent; with no views
        // nothing happens.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(condition ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The text is set even when empty, so old text never stays in a hidden view; null or empty
     * text makes the view GONE, anything else makes it VISIBLE. The text view itself must not be
     * null.
     */
    public static void fillOrHideTextView(TextView textView, String text) {
        textView.setText(text);
        hideViewsOnCondition(TextUtils.isEmpty(text), textView);
    }

    /**
     * Touches are ignored by the whole window until enableUserInteraction.
     */
    public static void disableUserInteraction(Activity activity) {
        if (activity != null) {
            // Passing the flag as both value and mask turns on only FLAG_NOT_TOUCHABLE and leaves
            // the window's other flags as they were.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void enableUserInteraction(Activity activity) {
        if (activity != null) {
            // Clears only that flag; when touches are already enabled this changes nothing.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Runs the action once, at the next layout pass of the view.
     */
    public static void postOnGlobalLayout(final View view, final Runnable runnable) {
        // Each call adds its own listener, so two calls before the next layout run both actions.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the action runs, so a layout the action causes
                // does not run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    /**
     * Runs the action once, just before the view is next drawn.
     */
    public static void postOnPreDraw(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service or a device without a vibrator returns quietly.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 the one-shot VibrationEffect at default amplitude is used; older devices
        // take the deprecated vibrate(long), which the SuppressWarnings above covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static int getScreenWidth(Activity activity) {
        // Size in pixels of the activity's default display, read through displayMetrics on each
        // call.
        return displayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Density-independent pixels times the display density, rounded: at density 2.0, 16 dp
        // gives 32 px; at 1.5, 3 dp gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void colorNavigationBar(Activity activity, int color) {
        // Below API 21 the bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void forceFragmentOrientationToPortrait(Activity activity) {
        // Locks the whole activity to portrait, not just one fragment, until resetOrientation is
        // called.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Gives the orientation back to the device.
     */
    public static void resetOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        // A fresh DisplayMetrics is filled on each call, so each result reflects the display at
        // that moment.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

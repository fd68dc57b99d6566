/*
 * Turns short status messages into top-of-screen banners in two steps. The info, error, warning
 * and check helpers pair an icon tinted from a style key with the text and post an AlertEvent on
 * the default EventBus, so the caller needs no Activity. Whichever subscriber receives the event
 * can pass it to activityShowAlert or fragmentShowAlert, which build and show an Alerter banner on
 * that Activity.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;
import com.cylelix.lom.R;
import com.cylelix.lom.events.AlertEvent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class AlertsUtils {
    /**
     * Banner display times in milliseconds: 3000 for a text-only message and 6000 when an action
     * button is added.
     */
    private static final long PUSH_BANNER_DURATION = 3000;
    private static final long PUSH_BANNER_DURATION_WITH_BUTTON = 6000;

    private AlertsUtils() {
    }

    public static void alertInfo(String message) {
        alert(DrawableUtils.getIconWithPoint(R.drawable.ic_alert_info, StyleManager.sharedInstance().colorForKey("alert.dot.info")), message, null, null, null);
    }

    public static void alertError(String message) {
        alert(DrawableUtils.getIconWithPoint(R.drawable.ic_alert_fail, StyleManager.sharedInstance().colorForKey("alert.dot.error")), message, null, null, null);
    }

    public static void alertWarning(String message) {
        alert(DrawableUtils.getIconWithPoint(R.drawable.ic_alert_warning, StyleManager.sharedInstance().colorForKey("alert.dot.warning")), message, null, null, null);
    }

    public static void alertCheck(String message) {
        alert(DrawableUtils.getIconWithPoint(R.drawable.ic_alert_check, StyleManager.sharedInstance().colorForKey("alert.dot.check")), message, null, null, null);
    }

    /**
     * Lets callers supply their own icon, button caption and listeners; the button appears only
     * when actionText is non-empty and actionListener is non-null, as checked in
     * activityShowAlert.
     */
    public static void alert(Drawable icon, String message, @Nullable String actionText, @Nullable View.OnClickListener actionListener, @Nullable OnHideAlertListener hideListener) {
        EventBus.getDefault().post(new AlertEvent(icon, message, actionText, actionListener, hideListener));
    }

    public static void networkError() {
        alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
    }

    /**
     * A null activity is ignored without error, so a subscriber may call this after its screen is
     * gone.
     */
    public static void activityShowAlert(Activity activity, AlertEvent alert) {
        if (activity == null) return;

        final Alerter alerter = Alerter.create(activity)
                .setText(alert.message)
                .setIconColorFilter(0) // Removes white tint
                .setBackgroundColorInt(StyleManager.sharedInstance().colorForKey("alert.background"))
                .setTextTypeface(StyleManager.sharedInstance().typefaceForKey("alert.text"));

        if (alert.icon != null) {
            alerter.setIcon(alert.icon);
        }

        // A caption and a listener are both needed for the button; with either one missing the
        // banner is text-only and uses the 3000 ms duration.
        if (!TextUtils.isEmpty(alert.actionText) && alert.actionListener != null) {
            alerter.setDuration(PUSH_BANNER_DURATION_WITH_BUTTON);
            // A click first requests Alerter.hide(), then calls the hide listener, then the action
            // listener, so the action runs after the hide request.
            alerter.addButton(alert.actionText, R.style.AlerterButton, view -> {
                Alerter.hide();

                if (alert.hideListener != null) {
                    alert.hideListener.onHide();
                }

                if (alert.actionListener != null) {
                    alert.actionListener.onClick(view);
                }
            });
        } else {
            alerter.setDuration(PUSH_BANNER_DURATION);
        }

        if (alert.hideListener != null) {
            alerter.setOnHideListener(alert.hideListener);
        }

        alerter.show();
    }

    /**
     * Returns without showing anything when the fragment is null or not attached to an Activity.
     */
    public static void fragmentShowAlert(Fragment fragment, AlertEvent alert) {
        if (fragment == null || fragment.getActivity() == null) return;

        activityShowAlert(fragment.getActivity(), alert);
    }
}

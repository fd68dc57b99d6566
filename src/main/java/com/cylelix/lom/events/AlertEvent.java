/*
 * Bundles what one alert needs: an icon, a message, an action label with its click handler, and a
 * listener for when the alert hides. All five fields are public and mutable, set by the
 * constructor and read directly.
 */
package com.cylelix.lom.events;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tapadoo.alerter.OnHideAlertListener;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AlertEvent {
    public Drawable icon;
    public String message;
    public String actionText;
    public View.OnClickListener actionListener;
    public OnHideAlertListener hideListener;

    public AlertEvent(Drawable icon, String message, String actionText, View.OnClickListener actionListener, OnHideAlertListener hideListener) {
        this.icon = icon;
        this.message = message;
        this.actionText = actionText;
        this.actionListener = actionListener;
        this.hideListener = hideListener;
    }
}

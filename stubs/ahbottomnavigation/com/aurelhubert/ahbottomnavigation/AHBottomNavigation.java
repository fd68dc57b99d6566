// Stand-in for AHBottomNavigation (its 2.2.0 is served only for the support library): a bar of tab icons, the
// selected one in the accent colour, each with an optional badge; selecting a tab tells the listener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    /**
     * This stub has only ALWAYS_HIDE; the library's TitleState also has SHOW_WHEN_ACTIVE and
     * ALWAYS_SHOW, which show the titles.
     */
    public enum TitleState { ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        /** Returns true when the selection is taken. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<AHNotification> notifications = new ArrayList<>();
    private OnTabSelectedListener listener;
    private TitleState titleState = TitleState.ALWAYS_HIDE;
    private boolean behaviorTranslationEnabled = true;
    private boolean forceTint;
    private int currentItem;
    private int defaultBackgroundColor = Color.WHITE;
    private int accentColor = Color.DKGRAY;
    private int inactiveColor = Color.GRAY;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(defaultBackgroundColor);
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add(new AHNotification());
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        createItems();
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /** With useCallback, the listener is told first and may refuse the selection. */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) return;
        if (useCallback && listener != null && !listener.onTabSelected(position, position == currentItem)) return;
        currentItem = position;
        updateItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotification(AHNotification notification, int position) {
        if (position < 0 || position >= items.size()) return;
        notifications.set(position, notification == null ? new AHNotification() : notification);
        updateItems();
    }

    public TitleState getTitleState() {
        return titleState;
    }

    /** The titles are never shown (the one state there is). */
    public void setTitleState(TitleState titleState) {
        // Only the field changes here; the library rebuilds its items when the title state is set.
        this.titleState = titleState;
    }

    public boolean isBehaviorTranslationEnabled() {
        return behaviorTranslationEnabled;
    }

    /** Whether the bar would slide away on scroll; this bar stays where it is. */
    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled) {
        this.behaviorTranslationEnabled = behaviorTranslationEnabled;
    }

    /** With force tint the icons take the accent and inactive colours; without, they keep their own. */
    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        updateItems();
    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        setBackgroundColor(color);
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateItems();
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateItems();
    }

    private void createItems() {
        removeAllViews();
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int padding = size / 2;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(items.get(i).drawableRes);
            tab.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            TextView badge = new TextView(getContext());
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(padding);
            badge.setMinHeight(padding);
            tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            FrameLayout tab = (FrameLayout) getChildAt(i);
            tab.setSelected(i == currentItem);
            ImageView icon = (ImageView) tab.getChildAt(0);
            icon.setImageTintList(forceTint ? ColorStateList.valueOf(i == currentItem ? accentColor : inactiveColor) : null);
            TextView badge = (TextView) tab.getChildAt(1);
            AHNotification notification = notifications.get(i);
            badge.setVisibility(notification.isEmpty() ? GONE : VISIBLE);
            badge.setText(notification.getText());
            badge.setTextColor(notification.getTextColor());
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(notification.getBackgroundColor());
            badge.setBackground(background);
        }
    }
}

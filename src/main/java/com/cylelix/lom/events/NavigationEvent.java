/*
 * Describes one UI navigation request as a NavigationEventType plus the payload that type needs: a
 * fragment for Push, Modal, Add and Drawer; a Sequence; a URL; or a back-stack name with an
 * inclusive flag for Pop. All construction goes through static factories because the constructor
 * is private. Each factory sets only the fields its type uses and leaves the rest null or false,
 * so getEventType tells which getter holds meaningful data.
 */
package com.cylelix.lom.events;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cylelix.lom.data.model.impl.Sequence;

// App navigation requests, to update the UI from pretty much anywhere
public class NavigationEvent {

    public enum NavigationEventType {
        Pop,
        Push,
        Modal,
        OpenUrl,
        Sequence,
        Document,
        Home,
        Add,
        Drawer
    }

    private NavigationEventType eventType;
    private String backStackCode;
    private boolean popBackStackInclusive;
    private Fragment fragment;
    private Sequence sequence;
    private String openUrl;

    /**
     * Home carries no payload, so fragment, sequence and URL all stay null.
     */
    public static NavigationEvent homeNavigationEvent() {
        return new NavigationEvent(NavigationEventType.Home, null, false);
    }

    /**
     * Chains through the two overloads below and ends with Pop, a null back-stack name and
     * inclusive false.
     */
    public static NavigationEvent popNavigationEvent() {
        return NavigationEvent.popNavigationEvent(null);
    }

    public static NavigationEvent popNavigationEvent(String backStackCode) {
        return NavigationEvent.popNavigationEvent(backStackCode, false);
    }

    public static NavigationEvent popNavigationEvent(String backStackCode, boolean inclusive) {
        return new NavigationEvent(NavigationEventType.Pop, backStackCode, inclusive);
    }

    /**
     * Builds a Pop aimed at the name of the bottom back-stack entry, with inclusive true. It
     * returns null when the back stack is empty, so callers must null-check the result. It throws
     * IllegalStateException when the context isn't an AppCompatActivity. Example: with entries
     * named a, b, c added in that order, it returns Pop with "a" and inclusive true.
     */
    public static NavigationEvent clearStackEvent(Context context) {
        // The cast below needs an AppCompatActivity to reach its support FragmentManager.
        if (!(context instanceof AppCompatActivity)) {
            throw new IllegalStateException("NavigationEvent.clearStackEvent: Context must be a subclass of AppCompatActivity");
        }

        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        if (backStackCount == 0) {
            return null;
        } else {
            // Entry 0 is the oldest one on the back stack; its name is null if it was added
            // without one.
            String backStackCode = fragmentManager.getBackStackEntryAt(0).getName();
            return new NavigationEvent(NavigationEventType.Pop, backStackCode, true);
        }
    }

    /**
     * The Modal, Add, Push and Drawer factories differ only in the type they stamp; each stores
     * the fragment and leaves the back-stack name null.
     */
    public static NavigationEvent pushModalEvent(Fragment fragment) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Modal, null, false);
        navigationEvent.fragment = fragment;
        return navigationEvent;
    }

    public static NavigationEvent addNavigationEvent(Fragment fragment) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Add, null, false);
        navigationEvent.fragment = fragment;
        return navigationEvent;
    }

    public static NavigationEvent pushNavigationEvent(Fragment fragment) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Push, null, false);
        navigationEvent.fragment = fragment;
        return navigationEvent;
    }

    /**
     * Only the Sequence type fills sequence, and getFragment returns null for it.
     */
    public static NavigationEvent pushNavigationEvent(Sequence sequence) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Sequence, null, false);
        navigationEvent.sequence = sequence;
        return navigationEvent;
    }

    public static NavigationEvent pushNavigationEventOpenUrl(String openUrl) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.OpenUrl, null, false);
        navigationEvent.openUrl = openUrl;
        return navigationEvent;
    }

    /**
     * Works like the one-argument Push but also records a back-stack name, still with inclusive
     * false.
     */
    public static NavigationEvent pushNavigationEvent(Fragment fragment, String backStackCode) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Push, backStackCode, false);
        navigationEvent.fragment = fragment;
        return navigationEvent;
    }

    public static NavigationEvent drawerNavigationEvent(Fragment fragment) {
        NavigationEvent navigationEvent = new NavigationEvent(NavigationEventType.Drawer, null, false);
        navigationEvent.fragment = fragment;
        return navigationEvent;
    }

    private NavigationEvent(NavigationEventType eventType, String backStackCode, boolean inclusive) {
        this.eventType = eventType;
        this.backStackCode = backStackCode;
        this.popBackStackInclusive = inclusive;
    }

    public NavigationEventType getEventType() {
        return this.eventType;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getBackStackCode() {
        return backStackCode;
    }

    public Sequence getSequence() {
        return sequence;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * True only for events from clearStackEvent or from popNavigationEvent called with inclusive
     * true.
     */
    public boolean isPopBackStackInclusive() {
        return popBackStackInclusive;
    }
}

/*
 * Lists the bottom navigation tabs, each with a string key, a selector drawable and a
 * FragmentProvider that builds a new fragment when asked. getForKey maps a key string back to its
 * entry. Fragments are built lazily, so TRAININGS checks the configuration each time it builds
 * one.
 */
package com.cylelix.lom.home;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.cylelix.lom.R;
import com.cylelix.lom.apps.AppsFragment;
import com.cylelix.lom.catalog.CatalogFragment;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.search.SearchFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.wall.WallFragment;

public enum BottomNavigationItemDescription {
    WALL(
            "wall",
            R.drawable.bottom_navigation_wall_selector,
            () -> WallFragment.Companion.newInstance()
    ),
    /**
     * Decided at build time: with multiTrainingEnabled the tab gets a CatalogFragment, otherwise
     * the detail fragment for Training.currentTraining().
     */
    TRAININGS(
            "trainings",
            R.drawable.bottom_navigation_trainings_selector,
            () -> ConfigurationManager.sharedInstance().multiTrainingEnabled() ? CatalogFragment.newInstance() : TrainingDetailFragment.newInstance(Training.currentTraining())
    ),
    SEARCH(
            "search",
            R.drawable.bottom_navigation_search_selector,
            () -> SearchFragment.newInstance()
    ),
    PROFILE(
            "profile",
            R.drawable.bottom_navigation_profile_selector,
            () -> ProfileV2Fragment.newInstance()
    ),
    /**
     * Its key is the string "app", which getForKey matches exactly.
     */
    APPS(
            "app",
            R.drawable.bottom_navigation_apps_selector,
            () -> AppsFragment.newInstance()
    );

    private final String key;
    @DrawableRes
    private final int icon;
    private final BottomNavigationController.FragmentProvider provider;

    BottomNavigationItemDescription(String key, int icon, BottomNavigationController.FragmentProvider provider) {
        this.key = key;
        this.icon = icon;
        this.provider = provider;
    }

    public String getKey() {
        return key;
    }

    @DrawableRes
    public int getIconId() {
        return icon;
    }

    public Fragment buildFragment() {
        return provider.buildFragment();
    }

    /**
     * Linear scan using TextUtils.equals, which is case-sensitive and treats two nulls as equal;
     * it returns null for an unknown key, so callers must handle null. For example "search" gives
     * SEARCH, while "Search" gives null.
     */
    static BottomNavigationItemDescription getForKey(String key) {
        for (BottomNavigationItemDescription item : values()) {
            if (TextUtils.equals(item.getKey(), key)) {
                return item;
            }
        }
        return null;
    }
}

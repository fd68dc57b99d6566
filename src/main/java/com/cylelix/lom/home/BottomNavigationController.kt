/*
 * Drives the app's bottom tab bar: it reads the tab keys and start tab from the configuration,
 * falling back to a fixed default set, and fills an AHBottomNavigation view with icon-only items.
 * Two lists are kept in step: every configured tab, and the ones actually shown, whose indexes
 * match the bar positions. All key-to-position lookups go through the shown list. Tapping a tab
 * returns navigation to home and shows that tab's fragment. The activity calls the public methods
 * to select tabs, set badges, change visibility or rebuild the items.
 */
package com.cylelix.lom.home

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager

class BottomNavigationController(activity: AppCompatActivity) {

    interface FragmentProvider {
        fun buildFragment(): Fragment
    }

    private val bottomNavigation: AHBottomNavigation
    /**
     * Every tab wanted, in configuration order; the apps tab may be left out of displayedItems, so
     * indexes here can differ from bar positions.
     */
    private val buttonConfiguration = ArrayList<BottomNavigationItemDescription>()
    /**
     * Tabs actually added to the bar; index i here is bar position i, and both lookup helpers rely
     * on that.
     */
    private val displayedItems = ArrayList<BottomNavigationItemDescription>()
    /**
     * Count of configured tab keys, 0 when the defaults were used;
     * compareItemsFromConfigurationAndRefresh compares the bar against it.
     */
    private val tabsNumberFromConfiguration: Int
    /**
     * Index into buttonConfiguration, not into the bar; it stays 0 when no configured key matches
     * the start key.
     */
    private var startIndex = 0
    private var notificationBuilder = AHNotification.Builder()
    /**
     * Last visibility applied through toggleVisibility; it starts false, so a first hide() call
     * changes nothing.
     */
    private var currentVisibility = false

    private val navigationClickListener = AHBottomNavigation.OnTabSelectedListener { position, wasSelected ->
        val currentFragment = (activity as AbstractMainActivity).currentFragment
        // Re-tapping the selected tab while a fragment is shown ends here without navigating.
        if (currentFragment != null && wasSelected) {
            // a fragment is shown and the tab was already selected: nothing more to do
            return@OnTabSelectedListener true
        }

        // Otherwise navigation first returns to home, then the fragment built for the tapped
        // position is shown; returning true accepts the selection.
        NavigationUtils.goBackToHome()
        NavigationUtils.showFragment(getDescriptionFromPosition(position).buildFragment())
        true
    }

    init {
        val tabs = ConfigurationManager.sharedInstance().tabbarTabs()
        tabsNumberFromConfiguration = tabs.size
        val start = ConfigurationManager.sharedInstance().tabbarStart()

        if (CollectionUtils.isEmpty(tabs)) {
            addDefaultTabs()
        } else {
            tabs.forEachIndexed { index, key ->
                buttonConfiguration.add(BottomNavigationItemDescription.getForKey(key))
                // If the start key appears twice, the later index wins; with tabs ["a","b"] and
                // start "b", startIndex becomes 1.
                if (TextUtils.equals(start, key)) {
                    startIndex = index
                }
            }
        }

        // The view must already be in the activity layout; the listener, items and colours are
        // applied only after it is found.
        bottomNavigation = activity.findViewById(R.id.bottom_navigation)

        configureTabsBehavior()
        buildAndAddAllItems()
        applyStyle()

        // With a custom home no tab is preselected, so the bar does not trigger navigation at
        // startup.
        if (!ConfigurationManager.sharedInstance().hasCustomHome()) {
            bottomNavigation.currentItem = getPositionFromDescription(buttonConfiguration[startIndex])
        }
    }

    private fun addDefaultTabs() {
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            buttonConfiguration.addAll(
                    listOf(
                            BottomNavigationItemDescription.WALL,
                            BottomNavigationItemDescription.TRAININGS,
                            BottomNavigationItemDescription.SEARCH,
                            BottomNavigationItemDescription.PROFILE,
                            BottomNavigationItemDescription.APPS
                    ))
        } else {
            buttonConfiguration.addAll(
                    listOf(
                            BottomNavigationItemDescription.TRAININGS,
                            BottomNavigationItemDescription.PROFILE,
                            BottomNavigationItemDescription.WALL
                    ))
        }
    }

    private fun configureTabsBehavior() {
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        bottomNavigation.isBehaviorTranslationEnabled = false
        bottomNavigation.setOnTabSelectedListener(navigationClickListener)
    }

    /**
     * Maps the start tab by key to its bar position; if that tab is not displayed, the lookup
     * gives position 0.
     */
    fun startWithDefaultTab() {
        bottomNavigation.currentItem = getPositionFromDescription(buttonConfiguration[startIndex])
    }

    fun setNotification(text: String?, item: BottomNavigationItemDescription) {
        // The shared builder keeps the badge colours set in applyStyle; only the text changes per
        // call.
        bottomNavigation.setNotification(notificationBuilder.setText(text).build(), getPositionFromDescription(item))
    }

    fun forceSelection(item: BottomNavigationItemDescription) {
        bottomNavigation.currentItem = getPositionFromDescription(item)
    }

    fun hide() {
        toggleVisibility(false)
    }

    fun show() {
        toggleVisibility(true)
    }

    /**
     * Clears and refills both the bar and displayedItems, so it can be called again when the apps
     * tab should appear or disappear.
     */
    fun buildAndAddAllItems() {
        bottomNavigation.removeAllItems()
        displayedItems.clear()
        buttonConfiguration.forEach {
            if (BottomNavigationItemDescription.APPS.key == it.key) {
                // the apps tab is only added when there are utility or debug home sections
                if (HomeSection.utilsOrDebugHomeSections(RealmManager.sharedInstance().defaultRealm).size > 0) {
                    bottomNavigation.addItem(AHBottomNavigationItem("", it.iconId))
                    displayedItems.add(it)
                }
            } else {
                bottomNavigation.addItem(AHBottomNavigationItem("", it.iconId))
                displayedItems.add(it)
            }
        }
    }

    private fun applyStyle() {
        val styleManager = StyleManager.sharedInstance()
        bottomNavigation.defaultBackgroundColor = styleManager.colorForKey("tabBar.background")
        bottomNavigation.accentColor = styleManager.colorForKey("tabBar.picto.selected")
        bottomNavigation.inactiveColor = styleManager.colorForKey("tabBar.picto.default")
        bottomNavigation.setForceTint(true)

        notificationBuilder.setBackgroundColor(styleManager.colorForKey("tabBar.badge.background"))
        notificationBuilder.setTextColor(styleManager.colorForKey("tabBar.badge.text.color"))
    }

    private fun getDescriptionFromPosition(position: Int): BottomNavigationItemDescription {
        return displayedItems[position]
    }

    private fun getPositionFromDescription(item: BottomNavigationItemDescription): Int {
        // Linear search by key over the shown tabs; an unknown or hidden tab yields 0, the first
        // tab.
        displayedItems.forEachIndexed { index, tabConf ->
            if (TextUtils.equals(item.key, tabConf.key)) {
                return index
            }
        }
        return 0
    }

    private fun toggleVisibility(goToVisible: Boolean) {
        // Skips redundant changes so the view is touched only when visibility really flips.
        if (goToVisible == currentVisibility) {
            return
        }

        bottomNavigation.isVisible = goToVisible
        currentVisibility = goToVisible
    }

    fun updateCurrentTabSelection(item: BottomNavigationItemDescription) {
        // Passing false selects the position without calling the tab-selected listener, so the bar
        // follows navigation done elsewhere without re-navigating.
        bottomNavigation.setCurrentItem(getPositionFromDescription(item), false)
    }

    fun compareItemsFromConfigurationAndRefresh() {
        // Example: five configured tabs with the apps tab hidden gives 4 items, not 5, so the
        // default tab is reselected.
        if (bottomNavigation.itemsCount != tabsNumberFromConfiguration) {
            startWithDefaultTab()
        }
    }
}

// Stand-in for AHBottomNavigation (its 2.2.0 is served only for the support library): one tab, a title and an icon.
package com.aurelhubert.ahbottomnavigation;

import androidx.annotation.DrawableRes;

public class AHBottomNavigationItem {
    final String title;
    @DrawableRes
    final int drawableRes;

    public AHBottomNavigationItem(String title, @DrawableRes int resource) {
        this.title = title;
        this.drawableRes = resource;
    }
}

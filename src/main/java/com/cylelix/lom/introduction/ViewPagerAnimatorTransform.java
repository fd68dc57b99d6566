/*
 * Page transformer that passes each pager offset to the page itself when the page implements
 * AnimatorListener; other pages are left untouched.
 */
package com.cylelix.lom.introduction;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerAnimatorTransform implements ViewPager.PageTransformer {

    public interface AnimatorListener {
        void transformPage(View page, float position);
    }

    @Override
    public void transformPage(View page, float position) {
        if (page instanceof AnimatorListener) {
            ((AnimatorListener) page).transformPage(page, position);
        }
    }

}

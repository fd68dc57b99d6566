package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that can turn its pages vertically, have the swipe gesture switched off, and slide
 * its pages with a chosen duration and interpolator.
 */
public class VerticalNonSwipeableViewPager extends ViewPager {

    private static final String TAG = VerticalNonSwipeableViewPager.class.getSimpleName();

    private boolean isSwipeable = true;
    private int orientation = LinearLayout.HORIZONTAL;

    public VerticalNonSwipeableViewPager(Context context) {
        super(context);
    }

    public VerticalNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSwipeable(boolean isSwipeable) {
        this.isSwipeable = isSwipeable;
    }

    /**
     * LinearLayout.VERTICAL slides the pages from the bottom to the top.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == LinearLayout.VERTICAL) {
            // No overscroll effect is drawn for vertical paging.
            setOverScrollMode(OVER_SCROLL_NEVER);
            // true makes the pager draw its pages in reverse order while this transformer is set.
            setPageTransformer(true, new VerticalPageTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    /**
     * The ViewPager keeps its page scroller private, so a scroller with the given duration is set
     * in its place.
     */
    public void configurePageTransition(final int durationMs, Interpolator interpolator) {
        try {
            // The field is looked up by its private name. If it is not found, the error is only
            // logged and the default timing stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The duration the pager asks for is replaced, so every page change takes
                    // durationMs.
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "Can not set the page transition: " + e.getMessage());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches go on to the page's own views.
        if (!isSwipeable) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXYIfVertical(event));
        // Swapping again restores the same event object, which the framework keeps dispatching
        // after this check.
        swapXYIfVertical(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeable) {
            return false;
        }
        return super.onTouchEvent(swapXYIfVertical(event));
    }

    /**
     * A vertical drag is handed to the ViewPager as the horizontal drag it understands.
     */
    private MotionEvent swapXYIfVertical(MotionEvent event) {
        if (orientation == LinearLayout.VERTICAL) {
            float width = getWidth();
            float height = getHeight();
            // Each coordinate keeps its proportion on the other axis. On a 1080 by 1920 view, a
            // touch at (540, 480) becomes (270, 960).
            event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        }
        return event;
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Cancels the horizontal slide and moves the page along the vertical axis instead.
            page.setTranslationX(page.getWidth() * -position);
            // For example, position 1 (the next page) sits one page height below, and position -1
            // one page height above.
            page.setTranslationY(position * page.getHeight());
        }
    }
}

/*
 * A ViewPager whose swipe paging can be switched off at runtime; while swiping is off, both touch
 * entry points refuse every event.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings("unused")
public class NonSwipeableViewPager extends ViewPager {
    private boolean allowSwipe = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (allowSwipe) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning false here lets touches go on to the child pages instead of being taken over
        // for a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowSwipe) {
            return super.onTouchEvent(event);
        }
        // Not consuming the event means a drag never moves the pager; paging from code, such as
        // setCurrentItem, is not routed through these touch methods.
        return false;
    }

    public void allowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }
}

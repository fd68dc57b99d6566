/*
 * Places visible children left to right, each one after the first moving back over its
 * predecessor. Later children are drawn on top because they come later in child order. onMeasure
 * and onLayout both skip GONE children and use step, so the measured width equals the laid-out
 * row. The nested LayoutParams carry only width and height.
 */
package com.cylelix.modules.widget.overlapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children in a row, each one overlapping the previous by a third of its width and drawn
 * over it (a stack of badges). Children are centred vertically.
 */
public class OverlapLayout extends ViewGroup {

    private static final float OVERLAP_RATIO = 1f / 3f;

    public OverlapLayout(Context context) {
        super(context);
    }

    public OverlapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first child counts at full width; each later child adds only its step.
            width += first ? child.getMeasuredWidth() : step(child);
            height = Math.max(height, child.getMeasuredHeight());
            first = false;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec replace the content size and caps it under AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (!first) {
                // Backs up by the overlapped third of this child (width minus step) before placing
                // it. With three 30-px children, the lefts are 0, 20 and 40, and the row ends at
                // 70, the width onMeasure computed.
                left -= child.getMeasuredWidth() - step(child);
            }
            // Centres each child in the content height; integer division leaves any odd pixel
            // below it.
            int top = getPaddingTop() + (contentHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
            first = false;
        }
    }

    // Width a child adds after the first: its own width less the overlapped part.
    private int step(View child) {
        // Rounded per child, so measuring and layout get the same integers. A 30-px child steps
        // 20, and a 10-px child steps round(6.67) = 7.
        return Math.round(child.getMeasuredWidth() * (1f - OVERLAP_RATIO));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children added with other params are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps only width and height.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}

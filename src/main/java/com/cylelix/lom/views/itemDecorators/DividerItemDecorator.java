/*
 * Reserves room for a divider before each item and, optionally, after the last one, then draws the
 * divider drawable into that room. getItemOffsets and onDraw apply the same rules. Items with no
 * adapter position and skipped headers get nothing. The first counted item gets a leading divider
 * only with showFirstDivider, and the last item gets a trailing one only with showLastDivider. A
 * layout manager other than a horizontal LinearLayoutManager counts as vertical. The reserved size
 * is the drawable's intrinsic thickness plus spacing, and the drawable is stretched over all of
 * it.
 */
package com.cylelix.lom.views.itemDecorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the items of a linear list with a divider drawable (its intrinsic size is the
 * thickness) and/or a spacing in pixels. Dividers can also be drawn before the first item and
 * after the last one, and the first items can be left without any.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int spacing;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;
    private final int skippedItemsCount;

    public DividerItemDecorator(Context context, int spacing, boolean showFirstDivider, boolean showLastDivider) {
        // With no drawable, only the spacing is reserved and onDraw draws nothing.
        this(context, null, spacing, showFirstDivider, showLastDivider, false, 0);
    }

    public DividerItemDecorator(Context context, Drawable divider, int spacing, boolean showFirstDivider, boolean showLastDivider) {
        this(context, divider, spacing, showFirstDivider, showLastDivider, false, 0);
    }

    /**
     * With skipFirstItems, the first skippedItemsCount items (headers) get no divider.
     */
    public DividerItemDecorator(Context context, Drawable divider, int spacing, boolean showFirstDivider, boolean showLastDivider, boolean skipFirstItems, int skippedItemsCount) {
        this.divider = divider;
        this.spacing = spacing;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
        // The count applies only when skipFirstItems is true; otherwise it is 0, so the
        // leading-divider rule falls on position 0.
        this.skippedItemsCount = skipFirstItems ? skippedItemsCount : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < skippedItemsCount) {
            return;
        }
        boolean vertical = isVertical(parent);
        int size = dividerSize(vertical);
        // For example, with 2 skipped items and showFirstDivider false, position 2 gets no leading
        // room and position 3 gets size.
        int before = (position > skippedItemsCount || showFirstDivider) ? size : 0;
        // state.getItemCount() counts every adapter item, so only the true last item gets the
        // trailing divider, not the last one on screen.
        int after = (showLastDivider && position == state.getItemCount() - 1) ? size : 0;
        if (vertical) {
            outRect.top = before;
            outRect.bottom = after;
        } else {
            outRect.left = before;
            outRect.right = after;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        int size = dividerSize(vertical);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position < skippedItemsCount) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position > skippedItemsCount || showFirstDivider) {
                // The leading divider fills the offset just outside the child's top or left
                // margin, from edge - size to edge.
                int edge = vertical ? child.getTop() - params.topMargin : child.getLeft() - params.leftMargin;
                drawDivider(canvas, parent, child, vertical, edge - size, size);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                // The trailing divider starts right after the child's bottom or right margin and
                // fills the trailing offset.
                int edge = vertical ? child.getBottom() + params.bottomMargin : child.getRight() + params.rightMargin;
                drawDivider(canvas, parent, child, vertical, edge, size);
            }
        }
    }

    private void drawDivider(Canvas canvas, RecyclerView parent, View child, boolean vertical, int start, int size) {
        if (vertical) {
            // A divider in a vertical list spans the parent's width inside its horizontal padding.
            divider.setBounds(parent.getPaddingLeft(), start, parent.getWidth() - parent.getPaddingRight(), start + size);
        } else {
            // A divider in a horizontal list is as tall as the child it precedes or follows.
            divider.setBounds(start, child.getTop(), start + size, child.getBottom());
        }
        divider.draw(canvas);
    }

    private int dividerSize(boolean vertical) {
        int dividerSize = 0;
        if (divider != null) {
            dividerSize = vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        }
        // A drawable with no intrinsic size reports -1, which counts as 0. So spacing 8 gives 8,
        // while a 2 px drawable with spacing 8 gives 10.
        return Math.max(dividerSize, 0) + spacing;
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A missing or non-linear layout manager counts as vertical.
        return !(layoutManager instanceof LinearLayoutManager) || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}

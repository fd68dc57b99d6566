package com.cylelix.lom.views.itemDecorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns. With includeEdge the outer
 * edges get the same spacing as the gaps; with includeVerticalSpacing the rows are spaced too.
 */
public class SpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;
    private final boolean includeEdge;
    private final boolean includeVerticalSpacing;

    public SpacingItemDecorator(int spacing, int spanCount, boolean includeEdge, boolean includeVerticalSpacing) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.includeVerticalSpacing = includeVerticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Deriving the column from the position assumes every item takes one span.
        int column = position % spanCount;

        // Each column gives away the same share of spacing, so every cell keeps the same width.
        if (includeEdge) {
            // For example, 30 px over 3 columns gives left/right of 30/10, 20/20 and 10/30. Every
            // gap and edge is 30, and each cell gives up 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // For example, 30 px over 3 columns gives 0/20, 10/10 and 20/0. The gaps are 30, there
            // are no edges, and each cell gives up 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        if (includeVerticalSpacing) {
            if (includeEdge) {
                // Only the first row gets top spacing, so the gaps between rows are not doubled.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

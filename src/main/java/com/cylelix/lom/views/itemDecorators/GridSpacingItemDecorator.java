/*
 * Gives every cell of a RecyclerView grid an even gap: each column gets half the spacing on its
 * left and right, and each item gets a full gap below. Only the first row also gets a full gap on
 * top. The span count is read from the supplied GridLayoutManager on each call.
 */
package com.cylelix.lom.views.itemDecorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private int mFullSpace;

    private int mHalfSpace;

    private GridLayoutManager mGridLayoutManager;

    public GridSpacingItemDecorator(int space, GridLayoutManager gridLayoutManager) {
        mFullSpace = space;
        // Integer division, so a space of 10 gives 5 per side, and an odd space of 7 gives 3.
        mHalfSpace = mFullSpace / 2;
        mGridLayoutManager = gridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // All three span cases set left and right to the same half space. Two neighbouring cells
        // therefore add up to one full gap, while the outer edges of the grid get a half gap.
        if (lp.getSpanIndex() == 0) {
            outRect.left = outRect.right = mHalfSpace;
        } else if (lp.getSpanIndex() == mGridLayoutManager.getSpanCount()-1) {
            outRect.right = outRect.left = mHalfSpace;
        } else {
           outRect.right = outRect.left = mHalfSpace;
        }

        // Adapter positions below the span count form the first row, for example positions 0 to 2
        // with 3 spans.
        if (position < mGridLayoutManager.getSpanCount()) {
            outRect.top = mFullSpace;
        }

        outRect.bottom = mFullSpace;
    }


}

/*
 * Adds gaps around category cells in the catalog home grid and leaves headers and training lists
 * flush. For each child it asks the shared adapter for the view type and, on tablets, the grid
 * layout params for the child's column.
 */
package com.cylelix.lom.catalog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatalogHomeSpacingItemDecorator extends RecyclerView.ItemDecoration {

    //region Properties
    private boolean mIsTablet;
    private int mFullSpace;
    private int mHalfSpace;
    private CatalogAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    //endregion

    //region Constructors
    public CatalogHomeSpacingItemDecorator(boolean isTablet, int space, CatalogAdapter adapter, GridLayoutManager gridLayoutManager) {
        mIsTablet = isTablet;
        mFullSpace = space;
        // Integer division rounds odd spaces down; for example, 15 gives 7.
        mHalfSpace = space / 2;
        mAdapter = adapter;
        mGridLayoutManager = gridLayoutManager;
    }
    //endregion

    //region ItemDecoration override
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The position comes from the RecyclerView. getItemViewType returns -1 for a position
        // outside the data, such as NO_POSITION, so such views get zero offsets.
        boolean isCategoryItem = mAdapter.getItemViewType(position) == CatalogAdapter.VIEW_TYPE_CATEGORY;

        if (isCategoryItem) {
            if (mIsTablet) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Example with space 16 on a 3-column grid: column 0 gets left 16 and right 8,
                // column 2 gets left 8 and right 16, and column 1 gets 8 on each side. Gaps
                // between cells are then 16, matching the outer edges.
                if (layoutParams.getSpanIndex() == 0) {
                    outRect.right = mHalfSpace;
                    outRect.left = mFullSpace;
                } else if (layoutParams.getSpanIndex() == mGridLayoutManager.getSpanCount() - 1) {
                    outRect.left = mHalfSpace;
                    outRect.right = mFullSpace;
                } else {
                    outRect.right = outRect.left = mHalfSpace;
                }
                outRect.bottom = mFullSpace;
            } else {
                // On phones, categories keep full width and get space only below.
                outRect.bottom = mFullSpace;
                outRect.top = 0;
                outRect.right = 0;
                outRect.left = 0;
            }
        } else {
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.left = 0;
        }
    }
    //endregion
}

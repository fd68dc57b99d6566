/*
 * Spaces items in a grid backed by a sectioned categories adapter. Section headers, and on phones
 * items whose base view type is 2, span full width with space below, plus space above when they
 * are at position 0. Every other item gets column-based side spacing and space below. Sectioned
 * positions count headers, so they are mapped back to base positions before the base adapter's
 * view type is read.
 */
package com.cylelix.lom.catalog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.catalog.categories.CatalogCategoriesSectionedAdapter;

public class CatalogSpacingItemDecorator extends RecyclerView.ItemDecoration {

    //region Properties
    private boolean mIsTablet;
    private int mFullSpace;
    private int mHalfSpace;
    private CatalogCategoriesSectionedAdapter mSectionedAdapter;
    private GridLayoutManager mGridLayoutManager;
    //endregion

    //region Constructors
    public CatalogSpacingItemDecorator(boolean isTablet, int space, CatalogCategoriesSectionedAdapter sectionedAdapter, GridLayoutManager gridLayoutManager) {
        mIsTablet = isTablet;
        mFullSpace = space;
        mHalfSpace = space / 2;
        mSectionedAdapter = sectionedAdapter;
        mGridLayoutManager = gridLayoutManager;
    }
    //endregion

    //region ItemDecoration override
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Headers are checked first, since they have no entry in the base data set.
        if (mSectionedAdapter.isSectionHeaderPosition(position)) {
            outRect.right = 0;
            outRect.left = 0;
            outRect.bottom = mFullSpace;
            // Only position 0 gets top space, so the list starts with the same gap that separates
            // rows.
            if (position == 0) {
                outRect.top = mFullSpace;
            }
            return;
        }

        // Converts the grid position, which counts headers, into the base adapter's index.
        int positionInDataSet = mSectionedAdapter.sectionedPositionToPosition(position);
        //Based on data set, compute view type
        boolean isTrainingItem = mSectionedAdapter.getBaseAdapter().getItemViewType(positionInDataSet) == 2;
        if (isTrainingItem) {
            //If training item and not tablet => full width
            if (!mIsTablet) {
                outRect.right = 0;
                outRect.left = 0;
                outRect.bottom = mFullSpace;
                if (position == 0) {
                    outRect.top = mFullSpace;
                }
                return;
            }
        }

        // Reached by tablet items of type 2 and by every other non-header item. Example with space
        // 20 and 2 columns: column 0 gets left 20 and right 10, and column 1 gets left 10 and
        // right 20.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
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
    }
    //endregion
}

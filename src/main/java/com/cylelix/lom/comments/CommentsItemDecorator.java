/*
 * Spaces and indents comment rows in a RecyclerView and draws an optional divider under each
 * visible row except the last. getItemOffsets reserves a half gap above and below each row, room
 * for the divider, optional full end gaps and a left indent. onDrawOver then paints the divider
 * into that reserved bottom strip. Both passes share mTopLevelComments. When it is set,
 * indentation follows adapter view type -2; otherwise every row after the first is indented.
 */
package com.cylelix.lom.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommentsItemDecorator extends RecyclerView.ItemDecoration
{
    private Drawable mDivider;
    private int mFullSpace;
    private int mHalfSpace;
    private int mOffset;

    private boolean mShowFirstSpace = false;
    private boolean mShowLastSpace = false;

    private boolean mTopLevelComments = false;

    public CommentsItemDecorator(Context context, Drawable divider, int space, boolean showFirstSpace, boolean showLastSpace, boolean topLevelComments, int offset)
    {
        mDivider = divider;
        mTopLevelComments = topLevelComments;

        mShowFirstSpace = showFirstSpace;
        mShowLastSpace = showLastSpace;

        mFullSpace = space;
        // Integer division drops a pixel on odd values: space 9 gives a half of 4, so two
        // neighbouring rows end up 8 pixels apart rather than 9.
        mHalfSpace = mFullSpace / 2;

        mOffset = offset;
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
    {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);

        // getChildAdapterPosition returns -1 for views with no adapter position, and those keep
        // the offsets left by super.
        if(itemPosition > -1)
        {
            // Position 0 is tested first, so in a one-item list the single row gets first-row
            // spacing and divider room rather than the last-row case.
            if(itemPosition == 0)
            {
                outRect.top = mShowFirstSpace ? mFullSpace : 0;
                outRect.bottom = mHalfSpace + (mDivider == null ? 0 : mDivider.getIntrinsicHeight());
            }
            else if(itemPosition == state.getItemCount() - 1)
            {
                // The last item reserves no divider height below it, only the optional full end
                // space.
                outRect.top = mHalfSpace;
                outRect.bottom = mShowLastSpace ? mFullSpace : 0;
            }
            else
            {
                outRect.top = mHalfSpace;
                outRect.bottom = mHalfSpace + (mDivider == null ? 0 : mDivider.getIntrinsicHeight());
            }

            // Only the left edge is indented; for example, with offset 48 an indented row starts
            // 48 pixels in while its right edge stays put.
            if (shouldOffsetView(parent, itemPosition))
            {
                outRect.left = mOffset;
            }
            else
            {
                outRect.left = 0;
            }
        }
    }

    @Override
    public void onDrawOver( Canvas c, RecyclerView parent, RecyclerView.State state )
    {
        if(mDivider == null)
        {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Apply divider to each view except last one
        final int childCount = parent.getChildCount();

        Rect padding = new Rect();
        mDivider.getPadding(padding);

        int height = mDivider.getIntrinsicHeight();

        // Stopping at childCount - 1 skips the last attached child, which gets no divider even
        // when it is not the adapter's last item.
        for (int i = 0; i < childCount - 1; i++)
        {
            View sectionView = parent.getChildAt(i);

            int index = parent.getChildAdapterPosition(sectionView);

            // The divider fills the bottom height pixels of the decorated bounds, inside the strip
            // getItemOffsets reserved: with half space 4, divider height 2 and a view bottom of
            // 100, the decorated bottom is 106 and the divider spans 104 to 106.
            int top = parent.getLayoutManager().getDecoratedBottom(sectionView) - height;
            int bottom = top + height;
            int left = parent.getLayoutManager().getDecoratedLeft(sectionView);
            int right = parent.getLayoutManager().getDecoratedRight(sectionView);

            // Apply offset if needed
            if (shouldOffsetDivider(parent, index))
            {
                // Shifting the left edge by mOffset lines the divider up with the indented row it
                // belongs to.
                mDivider.setBounds(left + padding.left + mOffset, top + padding.top, right - padding.right, bottom - padding.bottom);
            }
            else
            {
                mDivider.setBounds(left + padding.left, top + padding.top, right - padding.right, bottom - padding.bottom);
            }

            mDivider.draw(c);
        }
    }

    // Items of view type -2 are indented in top level comment lists
    private boolean shouldOffsetView(RecyclerView parent, int index)
    {
        if(mTopLevelComments)
        {
            return parent.getAdapter().getItemViewType( index ) == -2;
        }
        else
        {
            return index > 0;
        }
    }

    private boolean shouldOffsetDivider(RecyclerView parent, int index)
    {
        if(mTopLevelComments)
        {
            // The next item's type decides, so the divider above an indented -2 row is indented
            // too; the bounds check keeps index + 1 inside the adapter.
            return (index < parent.getAdapter().getItemCount() - 1) && parent.getAdapter().getItemViewType(index + 1) == -2;
        }
        else
        {
            // Mirrors shouldOffsetView in nested mode: the first row's divider is flush and all
            // later ones are indented.
            return index > 0;
        }
    }
}

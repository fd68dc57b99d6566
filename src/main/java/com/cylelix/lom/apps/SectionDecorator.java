/*
 * Draws a HEIGHT-pixel separator in the "apps.separator" color at the top of section header rows
 * and adds the same height to each such row's top offset. Headers at adapter position 0 are
 * skipped, so no line appears above the first section. The horizontal bounds are recomputed on
 * every onDraw from the parent's edges and padding.
 */
package com.cylelix.lom.apps;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

class SectionDecorator extends RecyclerView.ItemDecoration{

    private static final int HEIGHT = 2;

    /**
     * These are written at the start of onDraw and read by drawDecoration during the same pass.
     */
    public int left;
    public int right;

    private ColorDrawable divider;

    SectionDecorator(){
        this.divider = new ColorDrawable(StyleManager.sharedInstance().colorForKey("apps.separator"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        left = parent.getLeft()+parent.getPaddingLeft();
        right = parent.getRight()-parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // The loop stops one child early, so the last attached child is never decorated; with 5
        // children, only indexes 0 to 3 are checked.
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if(isEligibleToDecoration(holder)){
                //The divider is drawn above the header view
                drawDecoration(child, c);
            }
        }
    }

    private void drawDecoration(View holder, Canvas canvas){
        // The divider bounds run HEIGHT pixels down from the child's top edge and span the padded
        // width worked out in onDraw.
        final int top = holder.getTop();
        divider.setBounds(left, top, right, top+ HEIGHT);
        divider.draw(canvas);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if(isEligibleToDecoration(holder)){
            // This pushes each eligible header down by HEIGHT pixels, using the same test that
            // onDraw applies.
            outRect.top += HEIGHT;
        }
    }

    private boolean isEligibleToDecoration(RecyclerView.ViewHolder holder){
        // Only headers qualify, and the one at position 0 is excluded so nothing is drawn above
        // the first section.
        return holder instanceof SectionHeaderViewHolder && holder.getAdapterPosition() != 0;
    }
}

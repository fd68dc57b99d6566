/*
 * Renders vertical empty space for a gap block. The root layout's height comes from the block's
 * gap converted from dp to pixels. For the fill-remaining case the height is 0 and the special
 * center flag is raised, which the list reads to give this view a weight of 1.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockGapView extends BlockItemView {

    @BindView(R.id.root_layout)
    protected LinearLayout gapView;
    /**
     * Read by the list right after configuration to decide whether this view gets a weight.
     */
    private boolean specialCenterBlock=false;

    public BlockGapView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, relaxed);
        // The cast requires the root layout to sit inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gapView.getLayoutParams();
        // A gap of -1 marks a block that takes the remaining vertical space
        if (block.getGap()==-1.0) {
            lp.height = 0;
            specialCenterBlock=true;
        }
        else {
            // Fractional gaps are truncated to whole dp before conversion.
            lp.height= Utils.dpToPixel(getContext(), (int)block.getGap());
        }
        gapView.setLayoutParams(lp);
    }


    @Override
    public boolean isSpecialCenterBlock() {
        return specialCenterBlock;
    }
}

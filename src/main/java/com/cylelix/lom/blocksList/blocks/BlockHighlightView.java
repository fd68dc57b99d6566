/*
 * Renders a block exactly as a text block, then paints the whole view with the highlight
 * background color from the style; doing this after the super call lets it replace any background
 * the text block set on this view.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockHighlightView extends BlockTextView {

    public BlockHighlightView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed) {
        super.configureWithBlockAndBackgroundColor(block,backgroundColor,assetsManager,styleManager,relaxed);
        setBackgroundColor(styleManager.colorForKey("blocks.highlight.background"));
    }
}

/*
 * Shows a title block as a BlockTextView whose text gets a bottom margin: the style's blockSpacing
 * value, converted from dp to pixels.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.FrameLayout;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockTitleView extends BlockTextView {
    public BlockTitleView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        // The cast requires the text view's parent to be a FrameLayout. The params are set again
        // so the new margin takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleTextView.getLayoutParams();
        params.bottomMargin = Utils.dpToPixel(getContext(), styleManager.applicationUIFontSizeForKey("blockSpacing"));
        titleTextView.setLayoutParams(params);
    }
}

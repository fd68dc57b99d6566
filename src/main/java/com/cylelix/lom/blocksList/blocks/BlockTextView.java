/*
 * Shows a text block by putting the block's spannable text into a single bound TextView, after the
 * parent has stored the block and drawn its background.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockTextView extends BlockItemView {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    public BlockTextView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        // BufferType.SPANNABLE makes the TextView keep the text as a Spannable, so its spans can
        // be changed later without setting the text again.
        titleTextView.setText(blockData.spannableText(), TextView.BufferType.SPANNABLE);
    }
}

/*
 * Shows a block as one styled action button that runs the block's action when tapped. The button
 * style is applied twice, first with the localized back label as fallback, then without it. Last
 * of all, the block's text is set through the parser configured for button text.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BlockButtonView extends BlockItemView {

    @BindView(R.id.action_button)
    protected Button actionButton;

    public BlockButtonView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, relaxed);
        String fallback = LocalizationManager.sharedInstance().localizedString("globals.back");
        styleManager.configureButton(actionButton,fallback,"sequence.cards.button");
        styleManager.configureButton(actionButton,"sequence.cards.button");
        styleManager.configureTextViewWithParser(actionButton,block.getText(), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.cards.button.text", false, false));
    }

    /*
     * Button Action
     */

    @OnClick(R.id.action_button)
    protected void executeAction(){
        // Passes this view's context, its block and its assets to the shared actions manager; the
        // result is not used here.
        BlocksActionsManager.sharedInstance().executeActionForBlock(getContext(),block,assetsManager);
    }
}

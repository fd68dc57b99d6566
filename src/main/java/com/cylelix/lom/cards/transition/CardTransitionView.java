/*
 * Shows a sequence-transition card as a scrolling list of blocks. configure hands blocksList the
 * list built by listOfBlocks, together with the training's assets and the style manager.
 * listOfBlocks puts the sequence's transition title blocks in front of the card's own blocks, adds
 * a centering element after the first banner or the last gap, and appends another centering
 * element at the end. It then rebuilds every block so its text takes the transition text colour.
 * configureStyle paints only the list background, from its own style key, apart from the per-block
 * text colour.
 */
package com.cylelix.lom.cards.transition;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.CardTransition;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

public class CardTransitionView extends CardSimpleView {

    //region Constructor(s)
    public CardTransitionView(Context context) {
        super(context);
    }

    public CardTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region AbstractCardContainerView
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_transition;
    }

    @Override
    protected void configure() {
        // Registers this view for block actions before the blocks are loaded into the list.
        blocksList.setBlockActionListener(this);

        blocksList.configureWithBlocks(listOfBlocks(),
                cellsBackgroundColor(),
                AssetsManager.Companion.forTraining(card.getTraining()),
                styleManager,
                true);

        blocksList.setScrollIndicatorEnabled(shouldShowScrollIndicator());
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        blocksList.setBackgroundColor(styleManager.colorForKey("sequence.transition.background"));
    }
    //endregion

    //region Path
    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        CardTransition cardTransition = cardTransition();
        @SuppressWarnings("unchecked")
        List<? extends BlockInterface> blocks = cardTransition.getBlocks().list();
        List<? extends BlockInterface> titles = cardTransition.getSequence().sequenceTransitionTitleBlocks();

        // Titles go in at index 0, so they sit above the card's blocks and are also counted by the
        // gap search below.
        if (titles != null && titles.size() > 0) {
            //noinspection unchecked
            ((List<BlockInterface>) blocks).addAll(0, titles);
        }
        // Example: for [TITLE, GAP, TEXT, BANNER, TEXT] the scan records 2 at the gap, then 4 at
        // the banner and stops. The centering element therefore lands at index 4, right after the
        // banner and before the trailing text.
        int indexOfGap = indexOfGapInList(blocks);
        //noinspection unchecked
        ((List<BlockInterface>) blocks).add(indexOfGap, BlockElement.centerBlockElement());
        //noinspection unchecked
        ((List<BlockInterface>) blocks).add(BlockElement.centerBlockElement());

        return convertBlocksWithColor(blocks);
    }

    // Position right after the last gap, or right after the first banner
    private int indexOfGapInList(List<? extends BlockInterface> blocks) {
        // Stays -1 when no block is a gap or a banner.
        int indexOfGap = -1;

        int count = 0;
        // count is a one-based position, so the stored value is the index just after the matched
        // block. A banner ends the scan, while gaps keep it going, so the last gap before any
        // banner wins.
        for (BlockInterface block : blocks) {
            count++;
            if (block.blockType() == BlockType.GAP) {
                indexOfGap = count;
            } else if (block.blockType() == BlockType.BANNER) {
                indexOfGap = count;
                break;
            }
        }

        return indexOfGap;
    }

    private List<BlockInterface> convertBlocksWithColor(List<? extends BlockInterface> blocks) {
        List<BlockInterface> list = new ArrayList<>();

        for (BlockInterface block : blocks) {
            // Each block is rebuilt with a text parser made from no configuration key. Blocks that
            // have spannable text then get a foreground span over their full length in the
            // transition text colour.
            BlockElement blockElement = BlockElement.blockElementFromBlock(block, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager));
            if (blockElement.spannableText() != null) {
                blockElement.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.transition.text.color")), 0, blockElement.spannableText().length(), 0);
            }
            list.add(blockElement);
        }

        return list;
    }
    //endregion

    //region Card
    private CardTransition cardTransition() {
        // The cast holds only when the base class was given a CardTransition; any other card type
        // throws ClassCastException here.
        return (CardTransition) card;
    }
    //endregion
}

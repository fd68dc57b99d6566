/*
 * Shows an information card as a list of blocks. listOfBlocks takes the blocks from
 * blocksToDisplay, puts the sequence's title blocks in front and, when shouldCenterContent is
 * true, wraps the content between two centering blocks. The two protected hooks let a subclass
 * change the block source and the centering rule.
 */
package com.cylelix.lom.cards.information;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.CardInfo;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class CardInformationView extends CardSimpleView
{
    public CardInformationView(Context context)
    {
        super(context);
    }

    public CardInformationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardInformationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_card_information;
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        //noop
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks()
    {
        // The returned list is changed in place below, so blocksToDisplay must return a mutable
        // list.
        List<BlockInterface> blocks = blocksToDisplay();

        // The sequence title blocks, if any, are added AT THE FIRST POSITION of the list
        List<BlockInterface> titleBlocks = card.getSequence().sequenceTitleBlocks();
        // Title blocks are added only when the list is non-null and non-empty.
        if (titleBlocks != null && !titleBlocks.isEmpty())
        {
            blocks.addAll(0, titleBlocks);
        }

        if (shouldCenterContent())
        {
            // we center the list on the list footprint
            int indexToInsertCentering = 0;
            int loopIndex = 0;
            for (BlockInterface block : blocks)
            {
                loopIndex++;
                if (block.blockType() == BlockType.GAP)
                {
                    indexToInsertCentering = loopIndex;
                }
                else if (block.blockType() == BlockType.BANNER)
                {
                    indexToInsertCentering = loopIndex;
                    break;
                }
            }
            blocks.add(indexToInsertCentering, BlockElement.centerBlockElement());
            // A second centering block at the end, so the content sits between the two.
            blocks.add(BlockElement.centerBlockElement());
        }

        return blocks;
    }

    protected boolean shouldCenterContent()
    {
        // By default the card's own isCenterContent flag decides.
        return cardInformation().isCenterContent();
    }

    protected List<BlockInterface> blocksToDisplay()
    {
        return (List<BlockInterface>) (List) cardInformation().getBlocks().list();
    }

    private CardInfo cardInformation()
    {
        // Throws ClassCastException if card is not a CardInfo.
        return (CardInfo) card;
    }
}

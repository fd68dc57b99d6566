/*
 * Renders one side of a flash card as an information card, with a button block appended that asks
 * for the card to flip. bind stores the card, records the side and calls configure. The side then
 * decides which block list is shown, whether it is centered and what the button says. Pressing the
 * button posts a CardFlipView.FlipEvent on the default EventBus carrying the block and the card;
 * the flip itself is left to whoever receives the event.
 */
package com.cylelix.lom.cards.information;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardFlash;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardInformationFlipView extends CardInformationView
{
    /**
     * true means the recto (front) side, false the verso (back) side.
     */
    private boolean recto;

    public CardInformationFlipView(Context context)
    {
        super(context);
    }

    public CardInformationFlipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardInformationFlipView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configure()
    {
        super.configure();

        Button flipButton = findViewById(R.id.action_button);
        // The flip button is styled with the quiz button key, not a flash-specific one.
        styleManager.configureButton(flipButton,"sequence.quiz.button");
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks()
    {
        // The parent's list is cast through a raw List so the button block can be added. The
        // button ends up last, after any closing center block.
        List<BlockInterface> blocks = (List<BlockInterface>) (List) super.listOfBlocks();
        blocks.add(flipButtonBlock());

        return blocks;
    }

    private BlockElement flipButtonBlock()
    {
        BlockElement blockElement = BlockElement.blockElement(BlockType.BUTTON);
        blockElement.setParser(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.flash.button.text", false, false));
        // The recto side uses the card's own caption and the verso side uses "globals.back" in the
        // training language. The center tags are left for the configured parser to handle.
        blockElement.setText("<center>" + (recto ? cardFlash().getButtonCaption() : LocalizationManager.sharedInstance().localizedString("globals.back", trainingLanguage)) + "</center>");
        blockElement.setAction("BlockElement.action");
        blockElement.setBlockElementAction(new BlockElement.Action()
        {
            @Override
            protected void execute()
            {
                EventBus.getDefault().post(new CardFlipView.FlipEvent(blockElement, card));
            }
        });

        return blockElement;
    }

    @Override
    protected List<BlockInterface> blocksToDisplay()
    {
        // The parent adds title and centering blocks to this list in place, so each side's list()
        // must be modifiable.
        return recto ? (List<BlockInterface>) (List) cardFlash().getBlocksRecto().list() : (List<BlockInterface>) (List) cardFlash().getBlocksVerso().list();
    }

    @Override
    protected boolean shouldCenterContent()
    {
        if (recto)
        {
            return cardFlash().isCenterRectoContent();
        }
        return cardFlash().isCenterVersoContent();
    }

    private CardFlash cardFlash()
    {
        return (CardFlash) card;
    }

    public void bind(Card card, boolean recto)
    {
        super.bind(card);
        // recto is set after the card is bound and before configure runs, so the blocks, centering
        // and caption match the requested side.
        this.recto = recto;
        configure();
    }
}

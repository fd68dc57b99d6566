/*
 * Quiz card that shows its question blocks and, under them, one AnswerView row for each answer
 * block, stacked in answersLayout. The block list puts the sequence's title blocks first, except
 * in challenge sequences, then the question blocks. It then adds two center spacer elements, one
 * after the first banner or after the last gap, and one at the end. Each AnswerView handles its
 * own tap and posts the answer event.
 */
package com.cylelix.lom.cards.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class CardQuestionLinesView extends CardQuestionView {

    @BindView(R.id.answers_layout) protected LinearLayout answersLayout;

    public CardQuestionLinesView(Context context) {
        super(context);
    }

    public CardQuestionLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardQuestionLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty: this card has no styling of its own beyond what the superclass applies.
     */
    @Override
    protected void configureStyle(StyleManager styleManager) {}

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_question;
    }

    @Override
    protected void configure() {
        super.configure();
        // Runs after the superclass setup. Rows are added in answer order, and each call appends
        // new rows without clearing answersLayout first.
        for (Block answer : cardQuiz().getBlocksAnswers()) {
            AnswerView view = new AnswerView(getContext());
            view.configureWithAnswer(cardQuiz(), answer);
            answersLayout.addView(view);
        }
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        List<BlockInterface> dataSource = blocksToDisplay();
        // Adding an empty block right after the first banner, or else after the last gap:
        int index = 0;
        // index counts from 1, so inserting at indexOfGap puts the spacer just after the matched
        // block. For [TITLE, GAP, TEXT, BANNER, GAP], the GAP sets 2, then the BANNER sets 4 and
        // stops the loop, so the spacer goes at 4, right after the banner. Without a banner, the
        // last gap wins.
        int indexOfGap = -1;
        for (BlockInterface block: dataSource) {
            index++;
            if (block.blockType() == BlockType.GAP) {
                indexOfGap = index;
            } else if (block.blockType() == BlockType.BANNER) {
                indexOfGap = index;
                break;
            }
        }
        // With no gap and no banner, the spacer goes at the very top of the list.
        if (indexOfGap < 0) {
            dataSource.add(0, BlockElement.centerBlockElement());
        } else {
            dataSource.add(indexOfGap, BlockElement.centerBlockElement());
        }
        // Adding an empty block at the end:
        dataSource.add(BlockElement.centerBlockElement());
        return dataSource;
    }

    protected List<BlockInterface> blocksToDisplay() {
        // Raw List from the question blocks. It is changed in place here and again by the inserts
        // in listOfBlocks.
        List dataSource = cardQuiz().getBlocksQuestion().list();
        if (card.getSequence().sequenceType() == SequenceType.CHALLENGE) return dataSource;

        List<BlockInterface> titleBlocks = card.getSequence().sequenceTitleBlocks();
        // Title blocks are added in front, in their own order, ahead of every question block.
        if (titleBlocks.size() > 0) {
            dataSource.addAll(0, titleBlocks);
        }
        return dataSource;
    }
}

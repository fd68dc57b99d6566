/*
 * Builds the back side of a quiz card, telling the user whether their chosen answer was right.
 * configureStyle runs before configure in CardView.bind and sets the parser. listOfBlocks then
 * assembles, in order: the sequence title blocks, either a good-answer caption or the expected
 * right answer, the user's answer, the comments, a reminder of the question, and a back button.
 * The button's action posts a FlipEvent to turn the card. Each text block is colored from a style
 * key by a ForegroundColorSpan across its whole text. setAnswerIndex rebuilds the list in place
 * for another answer.
 */
package com.cylelix.lom.cards.answer;

import android.content.Context;
import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.Button;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardAnswerView extends CardSimpleView {

    /**
     * Index into getBlocksAnswers. It must be in range when listOfBlocks runs, or the get call
     * throws.
     */
    private int userAnswerIndex;
    private static final int GAP_HEIGHT = 15;

    private String currentTrainingLanguageCode;
    private MarkupParser parser;

    public CardAnswerView(Context context) {
        super(context);
    }

    public CardAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * userAnswerIndex is set first, because super.bind builds the block list through listOfBlocks.
     */
    public void bind(Card card, int answerIndex) {
        userAnswerIndex = answerIndex;

        super.bind(card);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // With fillViewport false, the scroll content keeps its own height instead of stretching
        // to the viewport.
        blocksList.getScrollview().setFillViewport(false);
        parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager);
        // styleManager is already set here, because CardView.bind creates it before calling
        // configureStyle.
        updateButtonStyle();
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        CardQuiz quiz = cardQuiz();
        // Stored first because every caption builder below localizes with this code.
        currentTrainingLanguageCode = quiz.getTraining().getCurrentLanguageCode();

        List<BlockInterface> list = new ArrayList<>();

        List<? extends BlockInterface> sequenceTitleBlocks = quiz.getSequence().sequenceTitleBlocks();
        if(sequenceTitleBlocks != null) {
            list.addAll(sequenceTitleBlocks);
        }

        // For example, an index of 2 picks the third answer. Its isRight value decides between a
        // single good-answer caption and the expected-answer blocks.
        BlockInterface answerBlock = (BlockInterface) quiz.getBlocksAnswers().get(userAnswerIndex);
        if (answerBlock.isRight()) {
            list.add(rightAnswerBlock());
        } else {
            list.addAll(wrongAnswerBlocks());
        }

        // This gap is added even when commentBlocks returns nothing. In that case, two gaps sit
        // next to each other.
        list.add(gapBlock());
        list.addAll(userAnswerBlocks(answerBlock));

        list.add(gapBlock());
        list.addAll(commentBlocks());

        list.add(gapBlock());
        list.addAll(questionBlocks());

        list.add(flipButtonBlock());

        return list;
    }

    private CardQuiz cardQuiz() {
        return (CardQuiz) this.card;
    }

    ////////////////////////////////////////////////////////////
    // Blocks generation
    ////////////////////////////////////////////////////////////

    private BlockInterface rightAnswerBlock() {
        BlockElement element = BlockElement.textBlockElement(
                LocalizationManager.sharedInstance().localizedString("AnswerCardViewController.goodAnswer.caption",
                        currentTrainingLanguageCode), parser);
        // The span runs from 0 to the text length, so the whole caption takes the right-answer
        // color.
        element.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.rightAnswer.text")), 0, element.spannableText().length(), 0);
        return element;
    }

    private List<BlockInterface> wrongAnswerBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();

        String formatString =
                LocalizationManager.sharedInstance().localizedString("AnswerCardViewController.expectedAnswer.caption",
                        currentTrainingLanguageCode);
        // The caption is wrapped in the markup parser's bold tags before parsing.
        BlockElement textBlock = BlockElement.textBlockElement("<b>" + formatString + "</>", parser);
        blocks.add(textBlock);

        // The break means only the first answer marked right is shown. If none is marked right,
        // only the caption is returned.
        for (Block answerBlock : cardQuiz().getBlocksAnswers()) {
            if (answerBlock.isRight()) {
                BlockElement answerBlockElement = BlockElement.blockElementFromBlock(answerBlock, parser);
                answerBlockElement.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.rightAnswer.text")), 0, answerBlockElement.spannableText().length(), 0);
                blocks.add(answerBlockElement);
                break;
            }
        }

        return blocks;
    }

    private BlockElement gapBlock() {
        return BlockElement.gapBlockElement(GAP_HEIGHT);
    }

    private List<BlockInterface> userAnswerBlocks(BlockInterface answerBlock) {
        List<BlockInterface> blocks = new ArrayList<>();

        String formatString =
                LocalizationManager.sharedInstance().localizedString("AnswerCardViewController.yourAnswer.caption",
                        currentTrainingLanguageCode);
        BlockElement textBlock = BlockElement.textBlockElement("<b>" + formatString + "</>", parser);
        textBlock.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.userAnswer.text")), 0, textBlock.spannableText().length(), 0);
        blocks.add(textBlock);

        // The user's answer is parsed with its own parser keyed on the userAnswer text style, not
        // the shared parser.
        BlockElement answerBlockElement = BlockElement.blockElementFromBlock(answerBlock, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quiz.verso.userAnswer.text", false, false, styleManager));
        answerBlockElement.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.userAnswer.text")), 0, answerBlockElement.spannableText().length(), 0);
        blocks.add(answerBlockElement);

        return blocks;
    }

    private List<BlockInterface> commentBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();

        ImmutableList<Block> blocksData = cardQuiz().getBlocksComment();
        // With no comment blocks, the list is empty and the trailing spacing gap is not added
        // either.
        if (blocksData.size() == 0){
            return blocks;
        }

        int padding = Utils.dpToPixel(getContext(), 10); // Padding to 10 on the right and left
        // Insets of padding on the left and right and none at top or bottom, so the comment
        // background stays narrower than the cell on both sides.
        Rect border = new Rect(padding, 0, padding, 0);

        int backgroundColor = styleManager.colorForKey("sequence.quiz.verso.comment.background");
        for (Block blockData : blocksData) {
            BlockElement block = BlockElement.blockElementFromBlock(blockData, parser);
            block.setBackgroundColor(backgroundColor);
            block.setBackgroundInsetsValue(border);

            block.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.comment.text")), 0, block.spannableText().length(), 0);
            blocks.add(block);
        }

        // Spacing after the comments comes from the blockSpacing UI size in the style.
        blocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing")));

        return blocks;
    }

    private List<BlockInterface> questionBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();

        String formatString =
                LocalizationManager.sharedInstance().localizedString("AnswerCardViewController.questionReminder.caption",
                        currentTrainingLanguageCode);
        BlockElement textBlock = BlockElement.textBlockElement("<b>" + formatString + "</>", parser);
        textBlock.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.question.text")), 0, textBlock.spannableText().length(), 0);
        blocks.add(textBlock);

        // Twice blockSpacing, so a blockSpacing of 8 gives a gap of 16 under the question caption.
        blocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing") * 2));

        for (BlockInterface questionBlock : cardQuiz().getBlocksQuestion()) {
            // 'Banner'/'Gap' blocks removed from the questionBlocks
            if (questionBlock.blockType() != BlockType.BANNER && questionBlock.blockType() != BlockType.GAP) {
                BlockElement questionBlockElement = BlockElement.blockElementFromBlock(questionBlock, parser);
                questionBlockElement.spannableText().setSpan(new ForegroundColorSpan(styleManager.colorForKey("sequence.quiz.verso.question.text")), 0, questionBlockElement.spannableText().length(), 0);
                blocks.add(questionBlockElement);

            }
        }

        return blocks;
    }

    private BlockElement flipButtonBlock() {
        BlockElement element = BlockElement.blockElement(BlockType.BUTTON);
        // Uses the overload without the styleManager argument, unlike the other parsers here.
        element.setParser(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.flash.button.text", false, false));
        element.setText("<center>" + LocalizationManager.sharedInstance().localizedString("globals.back", currentTrainingLanguageCode) + "</center>");
        element.setAction("BlockElement.action");
        element.setBlockElementAction(new BlockElement.Action(){
            @Override
            protected void execute() {
                // element is the button block itself. The event carries this card so that only the
                // CardFlipView with the same uid flips back.
                EventBus.getDefault().post(new CardFlipView.FlipEvent(element, CardAnswerView.this.card));
            }
        });
        return element;
    }

    ////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////

    public void setAnswerIndex(int answerIndex) {
        // Old views are removed first so the blocks rebuilt from the new index replace the
        // previous ones instead of being added after them.
        this.userAnswerIndex = answerIndex;
        blocksList.getScrollViewContentLayout().removeAllViews();
        blocksList.configureWithBlocks(listOfBlocks(), cellsBackgroundColor(), AssetsManager.Companion.forTraining(card.getTraining()), styleManager, false);

        // The action button is restyled after the rebuild.
        updateButtonStyle();
    }

    private void updateButtonStyle(){
        Button button = ((Button)findViewById(R.id.action_button));
        styleManager.configureButton(button, "sequence.quiz.button");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_answer;
    }
}

/*
 * Builds the correction page for one quiz card of a challenge as a vertical list of blocks: the
 * sequence title blocks, the question, the user's answer, then either a good-answer caption or the
 * expected answer, then the card's comments, separated by gaps. Callers use bind(card, answer),
 * which sets the style manager, the stored answer and the localization before handing the card to
 * the inherited bind. Every block helper uses the parser created in configureStyle. The caption
 * helpers also need the training language code, which listOfBlocks records before calling any of
 * them. Each text element is recolored in place by colorBlockText with a color looked up by style
 * key.
 */
package com.cylelix.lom.cards.challenge;

import android.content.Context;
import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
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

public class CardCorrectionChallengeView extends CardSimpleView {

    /**
     * Height passed to gapBlockElement for the gaps between sections; its unit is whatever
     * BlockElement expects.
     */
    private static final int GAP_HEIGHT = 15;

    /**
     * Answer given by the user for this card. Its isRight() picks which section follows the user's
     * answer, and its content is rendered as the user's answer block, so it must be set through
     * bind before the blocks are listed.
     */
    private BlockInterface userAnswer;

    private String currentTrainingLanguageCode;
    private MarkupParser parser;
    private LocalizationManager localization;

    public CardCorrectionChallengeView(Context context) {
        super(context);
    }

    public CardCorrectionChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCorrectionChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Style manager, answer and localization are stored before bind(card) because listing the
     * blocks reads all three.
     */
    public void bind(Card card, BlockInterface answerForCard) {
        styleManager = StyleManager.styleManagerForSequence(card.getSequence());
        userAnswer = answerForCard;
        localization = LocalizationManager.sharedInstance();
        bind(card);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // With fill viewport off, the content keeps its natural height instead of being stretched
        // to the scroll view's height.
        blocksList.getScrollview().setFillViewport(false);
        // Built with no text configuration key, and shared by every text and block element this
        // view creates.
        parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, styleManager);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_answer;
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        CardQuiz quizCard = cardQuiz();
        // Captured first so that each caption helper called below localizes into the training's
        // current language.
        currentTrainingLanguageCode = quizCard.getTraining().getCurrentLanguageCode();
        List<BlockInterface> blocks = new ArrayList<>();

        // The sequence may have no title blocks (null); the title section is then skipped.
        List<BlockInterface> sequenceTitleBlocks = quizCard.getSequence().sequenceTitleBlocks();
        if (sequenceTitleBlocks != null) {
            blocks.addAll(sequenceTitleBlocks);
        }
        blocks.addAll(questionBlocks());
        blocks.add(gapBlock());
        blocks.addAll(userAnswerBlocks(userAnswer));
        // For a right answer the list is: title, question, gap, your-answer title and answer,
        // good-answer caption, gap, comments, gap. For a wrong answer the caption is replaced by
        // the expected-answer title and the expected answer.
        if (userAnswer.isRight()) {
            blocks.add(rightAnswerBlock());
        } else {
            blocks.addAll(wrongAnswerBlocks());
        }
        blocks.add(gapBlock());
        blocks.addAll(commentBlocks());
        blocks.add(gapBlock());

        return blocks;
    }

    private CardQuiz cardQuiz() {
        // Assumes the bound card is a CardQuiz; any other card type fails here with a
        // ClassCastException.
        return (CardQuiz)card;
    }

    private BlockInterface rightAnswerBlock() {
        // The good-answer caption is localized and then colored with the right-answer color.
        String answerRight = localization.localizedString("AnswerCardViewController.goodAnswer.caption", currentTrainingLanguageCode);
        BlockElement rightAnswer = BlockElement.textBlockElement(answerRight, parser);
        colorBlockText(rightAnswer, "sequence.quiz.verso.rightAnswer.text");
        return rightAnswer;
    }

    private List<BlockInterface> wrongAnswerBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();
        // The parser turns the b markup into bold. Unlike the user-answer title, this title is not
        // recolored.
        String bbString = "<b>" + localization.localizedString("AnswerCardViewController.expectedAnswer.caption", currentTrainingLanguageCode) + "</>";
        BlockElement titleBlock = BlockElement.textBlockElement(bbString, parser);
        blocks.add(titleBlock);
        // Only the first answer flagged right is shown, because the break stops the loop there. If
        // no answer is flagged right, only the title is returned.
        for (Block answer : cardQuiz().getBlocksAnswers()) {
            if (answer.isRight()) {
                BlockElement wrongAnswer = BlockElement.blockElementFromBlock(answer, parser);
                colorBlockText(wrongAnswer, "sequence.quiz.verso.rightAnswer.text");
                blocks.add(wrongAnswer);
                break;
            }
        }
        return blocks;
    }

    private BlockElement gapBlock() {
        return BlockElement.gapBlockElement(GAP_HEIGHT);
    }

    private List<BlockInterface> userAnswerBlocks(BlockInterface userAnswer) {
        List<BlockInterface> blocks = new ArrayList<>();
        // The title and the user's answer share the user-answer color, so together they read as
        // one section.
        String bbString = "<b>" + localization.localizedString("AnswerCardViewController.yourAnswer.caption", currentTrainingLanguageCode) + "</>";
        BlockElement titleBlock = BlockElement.textBlockElement(bbString, parser);
        colorBlockText(titleBlock, "sequence.quiz.verso.userAnswer.text");
        blocks.add(titleBlock);

        BlockElement answerBlock = BlockElement.blockElementFromBlock(userAnswer, parser);
        colorBlockText(answerBlock, "sequence.quiz.verso.userAnswer.text");
        blocks.add(answerBlock);

        return blocks;
    }

    private List<BlockInterface> commentBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();
        ImmutableList<Block> commentBlocks = cardQuiz().getBlocksComment();
        // With no comments an empty list is returned, so the trailing spacing gap below is not
        // added either.
        if (commentBlocks.size() == 0) {
            return blocks;
        }
        // A horizontal inset of 10dp, converted to pixels, is applied on both sides of each
        // comment background, with no top or bottom inset.
        int hPadding = Utils.dpToPixel(this.getContext(), 10);
        Rect bgInsets = new Rect(hPadding, 0, hPadding, 0);
        int backgroundColor = styleManager.colorForKey("sequence.quiz.verso.comment.background");
        // Every comment block gets the same background color, insets and text color, in the card's
        // order.
        for(Block commentBlock :commentBlocks) {
            BlockElement element = BlockElement.blockElementFromBlock(commentBlock, parser);
            element.setBackgroundColor(backgroundColor);
            element.setBackgroundInsetsValue(bgInsets);
            colorBlockText(element, "sequence.quiz.verso.comment.text");
            blocks.add(element);
        }
        // A single spacing gap follows the whole comment group, sized by the blockSpacing
        // font-size value.
        blocks.add(BlockElement.gapBlockElement(styleManager.applicationUIFontSizeForKey("blockSpacing")));
        return blocks;
    }

    private List<BlockInterface> questionBlocks() {
        List<BlockInterface> result = new ArrayList<>();
        for(BlockInterface block : cardQuiz().getBlocksQuestion()) {
            // Banner and gap blocks are dropped from the question; all other blocks are kept in
            // their original order.
            if ((block.blockType() != BlockType.BANNER) && (block.blockType() != BlockType.GAP)) {
                result.add(block);
            }
        }
        return result;
    }

    private void colorBlockText(BlockElement blockElement, String key) {
        // The span covers the whole text, from 0 to its length, with flags 0, so a text of length
        // 12 gets the color on characters 0 to 12. The element's spannable text is changed in
        // place.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(styleManager.colorForKey(key));
        blockElement.spannableText().setSpan(foregroundColorSpan, 0, blockElement.spannableText().length(), 0);
    }
}

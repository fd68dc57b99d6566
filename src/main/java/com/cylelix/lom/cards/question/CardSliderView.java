/*
 * Quiz card where the user picks an answer by sliding a SegmentedSeekbar that has one segment per
 * answer block. The text view follows the slider: it shows the block at the current index while
 * dragging and after a selection, and it starts on index 0. The OK button reads the seekbar's
 * current index, records that block on the quiz, posts a UserDidAnswerEvent and plays the button
 * sound. The displayed block list is built the same way as for the lines card: title blocks unless
 * it is a challenge, question blocks, and two center spacers.
 */
package com.cylelix.lom.cards.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.SegmentedSeekbar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardSliderView extends CardQuestionView implements SegmentedSeekbar.OnSlideListener {

    //region LifeCycle
    public CardSliderView(Context context) {
        super(context);
    }

    public CardSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Variables
    @BindView(R.id.answer) protected TextView answerTextView;
    @BindView(R.id.segmented_seekbar) protected SegmentedSeekbar segmentedSeekbar;
    @BindView(R.id.button) protected Button validationButton;

    /**
     * Stays null until configure runs. changeAnswerText checks for that, and onValidateClick does
     * not.
     */
    protected List<Block> answers;
    //endregion

    //region Abstract Implementation
    @Override
    protected void configureStyle(StyleManager styleManager) {
        // The button label is the "globals.ok" string in the training's current language. This
        // view registers itself as the slide listener, and the slider starts at index 0.
        styleManager.configureTextView(answerTextView, "sequence.cards.slider.text", "body");
        styleManager.configureButton(
                validationButton,
                LocalizationManager.sharedInstance().localizedString("globals.ok", cardQuiz().getTraining().getCurrentLanguageCode()),
                "sequence.cards.button");
        segmentedSeekbar.setOnSlideListener(this);
        segmentedSeekbar.setEmptyColor(styleManager.colorForKey("sequence.cards.slider.progress"));
        segmentedSeekbar.setInitialIndex(0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_slider;
    }

    @Override
    protected void configure() {
        super.configure();
        answers = cardQuiz().getBlocksAnswers().list();
        // One segment per answer, or zero segments when the list is null. The text is then set to
        // answer 0 so it matches the slider's starting index.
        segmentedSeekbar.setRangeCount(answers == null ? 0 : answers.size());
        changeAnswerText(0);
    }

    @Override
    protected List<? extends BlockInterface> listOfBlocks() {
        List<BlockInterface> dataSource = blocksToDisplay();
        // Adding an empty block right after the first banner, or else after the last gap:
        int index = 0;
        // Same rule as the lines card: index counts from 1, so the spacer goes just after the
        // first banner, or just after the last gap if there is no banner. With neither, it goes at
        // position 0.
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
        // Challenge sequences show only the question blocks. Otherwise the title blocks are put in
        // front of them.
        List dataSource = cardQuiz().getBlocksQuestion().list();
        if (card.getSequence().sequenceType() == SequenceType.CHALLENGE) return dataSource;

        List<BlockInterface> titleBlocks = card.getSequence().sequenceTitleBlocks();
        if (titleBlocks.size() > 0) {
            dataSource.addAll(0, titleBlocks);
        }
        return dataSource;
    }
    //endregion

    //region SegmentedSeekbar.OnSlideListener Implementation
    @Override
    public void onDraggingSelectionChanged(int index) {
        // Called repeatedly while the thumb moves, so the text tracks the segment under the finger
        // before release.
        changeAnswerText(index);
    }

    @Override
    public void onSelection(int index) {
        // Final selection gets the same text update as dragging.
        changeAnswerText(index);
    }

    @Override
    public void onSelectorTouch() {}
    //endregion

    //region Private Methods
    private void changeAnswerText(int index) {
        // Out-of-range or null cases leave the current text unchanged. With 3 answers, index 3 is
        // ignored and indices 0 to 2 are shown.
        if (answers != null && index < answers.size()) {
            Block block = answers.get(index);
            ParsersConfiguration parsersConfiguration = ParsersConfiguration.sharedInstance();
            // The block's raw text is rendered through a parser chosen from the shared parsers
            // configuration with this style manager.
            styleManager.configureTextViewWithParser(
                    answerTextView,
                    block.getText(),
                    parsersConfiguration.parserBasedOnTextConfigurationKey(null, false, true, styleManager));
        }
    }
    //endregion

    //region Bindings
    @OnClick(R.id.button)
    public void onValidateClick() {
        // The answer is whatever segment the seekbar reports now, whether or not a selection
        // callback has fired.
        Block block = answers.get(segmentedSeekbar.getCurrentIndex());
        cardQuiz().userDidAnswer(block);

        CardQuestionView.UserDidAnswerEvent event = new CardQuestionView.UserDidAnswerEvent();
        event.userAnswer = block;
        event.card = card;

        EventBus.getDefault().post(event);
        // Here the sound plays after the event is posted, while AnswerView plays it before
        // recording the answer.
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
    }
    //endregion

}

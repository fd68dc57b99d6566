/*
 * Shows a survey question answered with a segmented slider, one segment per answer block, plus a
 * don't-know checkbox shown only when the card allows no answer. configure sizes the slider from
 * the answers and starts with both the answer area and the checkbox dimmed. Moving the slider
 * shows that answer's text and image, brings the answer area forward and posts a
 * UserDidAnswerEvent of type slider carrying the index. Checking the box dims the slider side and
 * posts a null answer; unchecking it restores the current index.
 */
package com.cylelix.lom.cards.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrora.markupparser.MarkupParserManager;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.SegmentedSeekbar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardSurveyView extends CardView implements SegmentedSeekbar.OnSlideListener {

    /**
     * Answer message posted on EventBus by both survey views. answer is an Integer slider index,
     * the typed String, or null for no answer, and type (slider or openText) tells which kind it
     * is.
     */
    public static class UserDidAnswerEvent {
        public Card card;
        public Object answer;
        public String type;
        public int position;
    }

    @BindView(R.id.question) protected TextView questionTextView;
    @BindView(R.id.answer_layout) protected LinearLayout answerLayout;
    @BindView(R.id.answer) protected TextView answerTextView;
    @BindView(R.id.image) protected SimpleDraweeView imageView;
    @BindView(R.id.segmented_seekbar) protected SegmentedSeekbar segmentedSeekbar;
    @BindView(R.id.no_answer) protected AppCompatCheckBox noAnswerCheckbox;
    protected StyleManager style;
    protected List<Block> answers;

    /**
     * The active control is shown at full size and opacity, the other at 80% size and 30% opacity;
     * the two swap over 400 ms with a bounce.
     */
    private static final float ALPHA_ACTIVE = 1f;
    private static final float ALPHA_INACTIVE = 0.3f;
    private static final float SCALE_ACTIVE = 1f;
    private static final float SCALE_INACTIVE = 0.8f;
    private static final long ANIMATION_DURATION = 400;

	public CardSurveyView(Context context) {
        super(context);
    }

    public CardSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSurveyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_card_survey;
	}

	@Override
	protected void configureStyle(StyleManager style) {
        this.style = style;

        this.style.configureTextViewWithParser(questionTextView, this.cardSurvey().getQuestion(), MarkupParserManager.sharedParser());
        this.style.configureButton(noAnswerCheckbox, LocalizationManager.sharedInstance().localizedString("SequenceSurveyViewController.dontKnow.button.title"), "sequence.survey.noAnswer.button");
        DrawableUtils.tintCheckboxCompat(this.noAnswerCheckbox, this.style.colorForKey("sequence.survey.noAnswer.checkbox"));

        this.segmentedSeekbar.setEmptyColor(this.style.colorForKey("sequence.survey.slider.track"));
        this.segmentedSeekbar.setFilledColor(this.style.colorForKey("sequence.survey.slider.button"));

        this.noAnswerCheckbox.setVisibility(this.cardSurvey().isNoAnswerAllowed() ? View.VISIBLE : View.GONE);
    }

	@Override
	protected void configure() {
        this.segmentedSeekbar.setOnSlideListener(this);
        this.segmentedSeekbar.setInitialIndex(0);

        // answers may be null; it is treated as an empty list on the next lines.
        answers = cardSurvey().getBlocksAnswers().list();
        // With 5 answers the slider gets 5 segments and starts at index 4, the last answer. With
        // no answers the index is -1, which fails the range check in changeAnswerText, so nothing
        // is shown.
        int answersCount = answers == null ? 0 : answers.size();
        segmentedSeekbar.setRangeCount(answersCount);
        // Fills in the starting answer without posting, so no answer is sent until the user
        // touches the slider or the checkbox.
        this.changeAnswerText(answersCount - 1, false);
        this.segmentedSeekbar.setInitialIndex(answersCount - 1);

        // Runs after changeAnswerText, so the no-answer image replaces the starting answer's
        // image. The zero-duration animations then dim both controls at once.
        AssetsManager.Companion.forTraining(cardSurvey().getTraining()).setImageFromFileFresco("ui/survey/no_answer.png", imageView);
        this.answerLayout.animate().scaleX(SCALE_INACTIVE).scaleY(SCALE_INACTIVE).alpha(ALPHA_INACTIVE).setDuration(0).start();
        this.noAnswerCheckbox.animate().scaleX(SCALE_INACTIVE).scaleY(SCALE_INACTIVE).alpha(ALPHA_INACTIVE).setDuration(0).start();
	}

    @Override
    public void onSelection(int index) {
        changeAnswerText(index, true);
    }

    @Override
    public void onDraggingSelectionChanged(int index) {
        changeAnswerText(index, true);
    }

    @Override
    public void onSelectorTouch() {
        changeAnswerText(this.segmentedSeekbar.getCurrentIndex(), true);
    }

    /**
     * Does nothing for a null list or an index outside 0..size-1. Otherwise it shows the answer's
     * text and image, posts the index when notifyChange is set, and activates the slider side.
     */
    private void changeAnswerText(int index, boolean notifyChange) {
        if (this.answers != null && index >= 0 && index < answers.size()) {
            style.configureTextViewWithParser(answerTextView, this.answers.get(index).getText(), MarkupParserManager.sharedParser());
            AssetsManager.Companion.forTraining(cardSurvey().getTraining()).setImageFromFileFresco(this.answers.get(index).getImage(), imageView);
            if (notifyChange) {
                CardSurveyView.UserDidAnswerEvent userDidAnswerEvent = new CardSurveyView.UserDidAnswerEvent();
                userDidAnswerEvent.card = this.cardSurvey();
                userDidAnswerEvent.answer = index;
                userDidAnswerEvent.type = "slider";
                userDidAnswerEvent.position = this.card.getPosition();
                EventBus.getDefault().post(userDidAnswerEvent);
            }
            activateSlider();
        }
    }

	protected CardSurvey cardSurvey() {
		return (CardSurvey) this.card;
	}

    /**
     * Animates only when the answer area is not already at full scale, so dragging across segments
     * does not restart the bounce. The checkbox is always cleared because a slider choice
     * overrides don't-know.
     */
    private void activateSlider() {
        if (this.answerLayout.getScaleX() != SCALE_ACTIVE) {
            this.answerLayout.animate().scaleX(SCALE_ACTIVE).scaleY(SCALE_ACTIVE).alpha(ALPHA_ACTIVE).setInterpolator(new BounceInterpolator()).setDuration(ANIMATION_DURATION).start();
            this.noAnswerCheckbox.animate().scaleX(SCALE_INACTIVE).scaleY(SCALE_INACTIVE).alpha(ALPHA_INACTIVE).setInterpolator(new BounceInterpolator()).setDuration(ANIMATION_DURATION).start();
        }
        this.noAnswerCheckbox.setChecked(false);
    }

    private void deactivateSlider() {
        this.answerLayout.animate().scaleX(SCALE_INACTIVE).scaleY(SCALE_INACTIVE).alpha(ALPHA_INACTIVE).setInterpolator(new BounceInterpolator()).setDuration(ANIMATION_DURATION).start();
        this.noAnswerCheckbox.animate().scaleX(SCALE_ACTIVE).scaleY(SCALE_ACTIVE).alpha(ALPHA_ACTIVE).setInterpolator(new BounceInterpolator()).setDuration(ANIMATION_DURATION).start();
        AssetsManager.Companion.forTraining(cardSurvey().getTraining()).setImageFromFileFresco("ui/survey/dont_know.png", imageView);
    }

    /**
     * By the time this runs the checkbox has already toggled, so isChecked is the new state. The
     * event posted at the end carries null when the box is checked and the slider's current index
     * otherwise.
     */
    @OnClick(R.id.no_answer)
    public void onNoAnswerClicked(){
        if (this.noAnswerCheckbox.isChecked()) {
            deactivateSlider();
        } else {
            changeAnswerText(this.segmentedSeekbar.getCurrentIndex(), true);
        }

        CardSurveyView.UserDidAnswerEvent userDidAnswerEvent = new CardSurveyView.UserDidAnswerEvent();
        userDidAnswerEvent.card = this.cardSurvey();
        userDidAnswerEvent.answer = this.noAnswerCheckbox.isChecked() ? null : this.segmentedSeekbar.getCurrentIndex();
        userDidAnswerEvent.type = "slider";
        userDidAnswerEvent.position = this.cardSurvey().getPosition();
        EventBus.getDefault().post(userDidAnswerEvent);
    }


}

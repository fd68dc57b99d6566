/*
 * Shows one answer choice of a situation card as a checkable row with a validate button that
 * slides in from the right. The first tap checks the row and tells the listener. A tap on a row
 * that is already checked confirms the answer. The background and text colours come from state
 * lists that track three looks: selected while checked, activated once any check state has been
 * set, and default before that. Validate text is localized with the card's training language, so
 * the card must be provided.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Map;

public class CardSituationAnswerItemView extends FrameLayout implements Checkable {

    private static final long ANIMATION_DURATION = 300;
    private static final int STROKE_WIDTH_CHECKED = 2;

    @BindView(R.id.layout) LinearLayout layout;
    @BindView(R.id.answer) TextView answerTextView;
    @BindView(R.id.validate) TextView validateTextView;
    @BindView(R.id.validate_background) View validateBackground;

    private StyleManager style;
    private StateListDrawable backgroundDrawable;
    private Block block;
    private int borderColor;
    private boolean isChecked = false;
    private Listener listener;

    /**
     * The validate label's measured width, found at the first pre-draw. Hiding the button slides
     * the label right by this distance.
     */
    private int validateButtonOffset = 0;
    private Card card;

    public CardSituationAnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardSituationAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CardSituationAnswerItemView(Context context, Card card) {
        super(context);
        this.card = card;
        init();
    }

    private void init() {
        setClipChildren(true);
        inflate(getContext(), R.layout.view_card_situation_answer_item, this);
        ButterKnife.bind(this);
        // Collapses the validate background at once, so the button starts hidden before any check.
        validateBackground.animate().scaleX(0).setDuration(0);
        // The label's width is unknown until measure, so the hide offset is read just before the
        // first draw. setClipChildren(true) keeps the shifted label out of sight.
        UIUtils.postOnPreDraw(validateTextView, new Runnable() {
            @Override
            public void run() {
                validateButtonOffset = validateTextView.getMeasuredWidth();
                validateTextView.animate().translationX(validateButtonOffset).setDuration(0);
            }
        });
        style = StyleManager.sharedInstance();
        backgroundDrawable = createBackground();
        layout.setBackground(backgroundDrawable);
        answerTextView.setTextColor(createTextColor());
        style.configureLabel(validateTextView, "sequence.trainingGame.answer.validate.text", "buttonTitle");
        validateBackground.setBackground(createValidationBackground());

        // Reads the training language from card, which only the constructor that takes a Card
        // sets.
        validateTextView.setText(LocalizationManager.sharedInstance().localizedString("globals.validate",
                card.getTraining().getCurrentLanguageCode()));

        // Starts out not activated, so the default colours show until setChecked first runs.
        setActivated(false);
    }

    private ColorStateList createTextColor() {
        int textColor = style.colorForKey("sequence.trainingGame.answer.default.text");
        int textColorSelected = style.colorForKey("sequence.trainingGame.answer.selected.text");
        int textColorDeselected = style.colorForKey("sequence.trainingGame.answer.deselected.text");

        // A ColorStateList uses the first entry that matches, so selected comes before activated.
        // A checked row is both, and gets the selected colour. The empty set matches every state,
        // which makes it the fallback.
        int[][] states = new int[][] {
            new int[]{ android.R.attr.state_selected},
            new int[]{ android.R.attr.state_activated },
            new int[]{},
        };

        int[] colors = new int[] {
            textColorSelected,
            textColorDeselected,
            textColor,
        };
        return new ColorStateList(states, colors);
    }

    private Drawable createValidationBackground() {
        int backgroundColor = style.colorForKey("sequence.trainingGame.answer.validate.background");
        int cornerRadius = Utils.dpToPixel(getContext(), style.integerForKey("sequence.trainingGame.answer.radius"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the right-hand corners are rounded, so the button's left side
        // is flat.
        drawable.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        return drawable;
    }

    private StateListDrawable createBackground() {
        StateListDrawable background = new StateListDrawable();
        int backgroundColor = style.colorForKey("sequence.trainingGame.answer.default.background");
        int backgroundColorSelected = style.colorForKey("sequence.trainingGame.answer.selected.background");
        int backgroundColorDeselected = style.colorForKey("sequence.trainingGame.answer.deselected.background");
        int borderColor = style.colorForKey("sequence.trainingGame.answer.validate.background");
        int cornerRadius = Utils.dpToPixel(getContext(), style.integerForKey("sequence.trainingGame.answer.radius"));

        this.borderColor = borderColor;

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(backgroundColor);
        defaultDrawable.setCornerRadius(cornerRadius);

        GradientDrawable checked = new GradientDrawable();
        checked.setColor(backgroundColorSelected);
        checked.setCornerRadius(cornerRadius);
        checked.setStroke(Utils.dpToPixel(getContext(), STROKE_WIDTH_CHECKED), borderColor);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setColor(backgroundColorDeselected);
        unchecked.setCornerRadius(cornerRadius);

        // Same first-match order as the text colours: a checked row is selected and activated, so
        // selected must be added first. Only the checked look has a border, in the validate
        // background colour.
        background.addState(new int[]{ android.R.attr.state_selected}, checked);
        background.addState(new int[]{ android.R.attr.state_activated}, unchecked);
        background.addState(StateSet.WILD_CARD, defaultDrawable);
        return background;
    }

    public void configureWithBlock(Block block) {
        this.block = block;
        SpannableString text = block.spannableText();
        new SpannableString(String.format(" (%d)", ((Integer) ((Map) block.getValue()).get("points")).intValue()));
        answerTextView.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Does nothing without a listener. An unchecked row is toggled and reported as clicked. A
     * checked row stays checked and is reported as confirmed, so a click never unchecks it.
     */
    @OnClick(R.id.layout)
    public void onAnswerClick() {
        if (listener != null) {
            if (isChecked) {
                listener.onAnswerConfirmed(this, block);
            } else {
                toggle();

                if (isChecked) {
                    listener.onAnswerClicked(this, block);
                }
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Any call, true or false, marks the row activated, which moves it off the default look.
        // An unchecked row then shows the deselected colours.
        setActivated(true);
        isChecked = checked;
        setSelected(isChecked);
        showValidateButton(isChecked);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
        invalidate();
    }

    private void showValidateButton(boolean show) {
        if (show) {
            // The pivot is at the label's width for both showing and hiding, so the background
            // grows from and collapses back to that x position while the label slides in or out by
            // its own width.
            validateBackground.setPivotX(validateTextView.getWidth());
            validateBackground.animate().scaleX(1).setDuration(ANIMATION_DURATION);
            validateTextView.animate().translationX(0).setDuration(ANIMATION_DURATION);
        } else {
            validateBackground.setPivotX(validateTextView.getWidth());
            validateBackground.animate().scaleX(0).setDuration(ANIMATION_DURATION);
            validateTextView.animate().translationX(validateButtonOffset).setDuration(ANIMATION_DURATION);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Block getBlock() {
        return block;
    }

    public interface Listener {
        void onAnswerClicked(CardSituationAnswerItemView view, Block block);
        void onAnswerConfirmed(CardSituationAnswerItemView view, Block block);
    }
}

/*
 * Shows a baseline view and a continue button whose caption is upper-cased and styled from shared
 * style keys, with an arrow image tinted and drawn to the right of the text. The correction and
 * result views embed it and supply the caption through configure.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CardSituationContinueView extends FrameLayout
{
    @BindView(R.id.baseline) View baselineView;
    @BindView(R.id.continue_button) Button continueButton;

    public CardSituationContinueView(Context context)
    {
        super(context);
        init();
    }

    public CardSituationContinueView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CardSituationContinueView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors route here, so the layout is inflated into this frame and both fields
     * are bound however the view is created. configure relies on both fields being set.
     */
    private void init()
    {
        inflate(getContext(), R.layout.view_card_situation_continue, this);
        ButterKnife.bind(this);
    }

    public void configure(String caption)
    {
        StyleManager style = StyleManager.sharedInstance();

        baselineView.setBackgroundColor(style.colorForKey("sequence.baseline"));

        // Button title
        continueButton.setText(StringUtils.toUpperCase(caption));
        style.configureTextView(continueButton, "sequence.trainingGame.button.text", "buttonTitle");

        // Button arrow
        Drawable arrowDrawable = AssetsManager.Companion.sharedInstance().imageForFile("ui/gameTrainingGame/next_button.png").mutate();
        // The image was mutated just above, so tinting changes only this copy and not the state
        // shared with other drawables loaded from the same image.
        DrawableUtils.tintDrawable(arrowDrawable, style.colorForKey("sequence.trainingGame.button.arrow"));
        continueButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }
}

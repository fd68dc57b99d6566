/*
 * Builds the footer button that marks an exercise as done. It inflates its layout into itself and
 * binds the button through ButterKnife. It then places an exercise icon on the button's left,
 * styles and captions the button in the training's language, and forwards taps to the listener
 * given by its creator.
 */
package com.cylelix.lom.cards.exercise;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class CardExerciseAddView extends LinearLayout
{
    @BindView(R.id.action_button)
    protected Button actionButton;

    protected OnClickListener onClickListener;
    protected Training training;

    /**
     * Both fields are set before init, because init reads training for the caption language and
     * attaches onClickListener.
     */
    public CardExerciseAddView(Context context, Training training, OnClickListener onClickListener)
    {
        super(context);
        this.training = training;
        this.onClickListener = onClickListener;
        init();
    }

    /**
     * Only the three-argument constructor supplies training and the listener, and init reads both.
     */
    public CardExerciseAddView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.view_card_exercise_add, this);
        // Binding must come after inflate, because actionButton is looked up among the inflated
        // children.
        ButterKnife.bind(this);

        Drawable exerciseDrawable = AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/button_exercise.png");
        // The icon takes the left slot at its own intrinsic size; the top, right and bottom slots
        // stay empty.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(exerciseDrawable, null, null, null);
        StyleManager.sharedInstance().configureButton(
                actionButton,
                LocalizationManager.sharedInstance().localizedString("ExerciseCardViewController.done.caption", training.getCurrentLanguageCode()),
                "sequence.cards.button");
        actionButton.setOnClickListener(onClickListener);
    }
}

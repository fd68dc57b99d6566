/*
 * Binds the result view's two text views, three image views, arrow layout and embedded continue
 * view to their fields, and sends continue-button taps to continueTrainingGame. unbind undoes this
 * and may run only once.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardSituationResultView_ViewBinding implements Unbinder
{

    private CardSituationResultView target;

    private View continueButtonView;

    public CardSituationResultView_ViewBinding(CardSituationResultView target)
    {
        this(target, target);
    }

    /**
     * Every lookup is required and typed, so a missing id or a view of another class throws. The
     * continue button is found inside the embedded continue view because the search covers all of
     * source's descendants.
     */
    public CardSituationResultView_ViewBinding(final CardSituationResultView target, View source)
    {
        this.target = target;

        target.scoreCaptionTextView = Utils.findRequiredViewAsType(source, R.id.score_caption, "field 'scoreCaptionTextView'", TextView.class);
        target.captionTextView = Utils.findRequiredViewAsType(source, R.id.caption, "field 'captionTextView'", TextView.class);
        target.scaleImageView = Utils.findRequiredViewAsType(source, R.id.scale, "field 'scaleImageView'", ImageView.class);
        target.arrowLayout = Utils.findRequiredViewAsType(source, R.id.arrow_layout, "field 'arrowLayout'", FrameLayout.class);
        target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowImageView'", ImageView.class);
        target.scoreImageView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreImageView'", ImageView.class);
        target.continueView = Utils.findRequiredViewAsType(source, R.id.continue_view, "field 'continueView'", CardSituationContinueView.class);
        continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continueTrainingGame'");
        // Debouncing ignores a click that follows another too closely, so a double tap triggers
        // the listener once.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.continueTrainingGame();
            }
        });
    }

    @Override
    public void unbind()
    {
        CardSituationResultView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a repeated unbind hits the exception above.
        this.target = null;

        target.scoreCaptionTextView = null;
        target.captionTextView = null;
        target.scaleImageView = null;
        target.arrowLayout = null;
        target.arrowImageView = null;
        target.scoreImageView = null;
        target.continueView = null;

        // Detaching the click listener stops the released button from calling back into the result
        // view.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}

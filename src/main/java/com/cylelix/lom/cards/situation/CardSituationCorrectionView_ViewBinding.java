/*
 * Binds the correction view's block list and continue view fields and routes taps on the continue
 * button to continueTrainingGame. unbind reverses this once.
 */
package com.cylelix.lom.cards.situation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;

public class CardSituationCorrectionView_ViewBinding implements Unbinder
{

    private CardSituationCorrectionView target;

    private View continueButtonView;

    public CardSituationCorrectionView_ViewBinding(CardSituationCorrectionView target)
    {
        this(target, target);
    }

    /**
     * Lookups search the source view's hierarchy, so the continue button inside the embedded
     * continue view is found here. A missing or wrongly typed view makes the required lookups
     * throw.
     */
    public CardSituationCorrectionView_ViewBinding(final CardSituationCorrectionView target, View source)
    {
        this.target = target;

        target.blockList = Utils.findRequiredViewAsType(source, R.id.block_list, "field 'blockList'", BlocksList.class);
        target.continueView = Utils.findRequiredViewAsType(source, R.id.continue_view, "field 'continueView'", CardSituationContinueView.class);
        continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continueTrainingGame'");
        // The debouncing listener ignores a click that follows another too closely, so a double
        // tap notifies the view once.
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
        CardSituationCorrectionView target = this.target;
        // Clearing target first makes a second unbind fail here instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blockList = null;
        target.continueView = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}

/*
 * Attaches the training game end card's title, result text, result image and continue view onto
 * the target, and routes clicks on the continue button to continueTrainingGame. The base binding
 * runs first for the shared background image. Every lookup fails right away if the id is missing
 * or of the wrong type. unbind clears these fields, detaches the listener and finishes with the
 * base unbind; calling it twice throws.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.situation.CardSituationContinueView;

public class CardEndTrainingGameView_ViewBinding extends CardEndView_ViewBinding {
    private CardEndTrainingGameView target;

    private View continueButtonView;

    public CardEndTrainingGameView_ViewBinding(CardEndTrainingGameView target) {
        // The view itself is the root that all ids are searched under.
        this(target, target);
    }

    public CardEndTrainingGameView_ViewBinding(final CardEndTrainingGameView target, View source) {
        super(target, source);

        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result_text_view, "field 'resultTextView'", TextView.class);
        target.resultImageView = Utils.findRequiredViewAsType(source, R.id.result_image_view, "field 'resultImageView'", ImageView.class);
        target.continueView = Utils.findRequiredViewAsType(source, R.id.continue_view, "field 'continueView'", CardSituationContinueView.class);

        View view;
        // The continue button is only looked up to receive a listener; no field of the target is
        // set from it.
        view = Utils.findRequiredView(source, R.id.continue_button, "method 'continueTrainingGame'");
        continueButtonView = view;
        // Debounced so one quick double tap does not call continueTrainingGame twice and navigate
        // back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continueTrainingGame();
            }
        });
    }

    @Override
    public void unbind() {
        CardEndTrainingGameView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.resultTextView = null;
        target.resultImageView = null;
        target.continueView = null;

        // The listener is removed through the kept reference, since the target has no field for
        // this button.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;

        // The base binding clears backgroundImageView last.
        super.unbind();
    }
}

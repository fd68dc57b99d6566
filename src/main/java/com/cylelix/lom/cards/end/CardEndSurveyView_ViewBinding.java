/*
 * Attaches the survey end card's check image, title, message panel and description fields onto the
 * target view, and wires the validate and restart buttons to onValidateClick and onRestartClick.
 * The base binding runs first for the shared background image. Each lookup fails at once if the id
 * is missing or the view has the wrong type. unbind clears every field set here, detaches both
 * listeners and ends with the base unbind; a second call throws.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndSurveyView_ViewBinding extends CardEndView_ViewBinding {

    /**
     * Set back to null by unbind, which is how a repeated unbind is rejected.
     */
    private CardEndSurveyView target;

    /**
     * Kept apart from the typed button fields so the listeners can still be detached after those
     * fields are nulled.
     */
    private View validateButtonView;
    private View restartButtonView;

    public CardEndSurveyView_ViewBinding(CardEndSurveyView target) {
        // The view itself serves as the root under which all ids are looked up.
        this(target, target);
    }

    public CardEndSurveyView_ViewBinding(final CardEndSurveyView target, View source) {
        super(target, source);

        this.target = target;

        target.checkCardImageView = Utils.findRequiredViewAsType(source, R.id.card_check_image_view, "field 'checkCardImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.blockMessageLayout = Utils.findRequiredViewAsType(source, R.id.block_message_layout, "field 'blockMessageLayout'", LinearLayout.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);

        View view;
        // The description names both the field and the click method, so a missing button produces
        // an error that mentions each of them.
        view = Utils.findRequiredView(source, R.id.validate_button, "field 'validateButton' and method 'onValidateClick'");
        target.validateButton = Utils.castView(view, R.id.validate_button, "field 'validateButton'", Button.class);
        validateButtonView = view;
        // The debouncing listener drops a quick repeated tap, so one fast double press does not
        // post the completion event twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onValidateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.restart_button, "field 'restartButton' and method 'onRestartClick'");
        target.restartButton = Utils.castView(view, R.id.restart_button, "field 'restartButton'", Button.class);
        restartButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartClick();
            }
        });
    }

    @Override
    public void unbind() {
        CardEndSurveyView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkCardImageView = null;
        target.titleTextView = null;
        target.blockMessageLayout = null;
        target.descriptionTextView = null;
        target.validateButton = null;
        target.restartButton = null;

        // Listeners are detached through the kept references, since the target's button fields
        // were just set to null.
        validateButtonView.setOnClickListener(null);
        validateButtonView = null;
        restartButtonView.setOnClickListener(null);
        restartButtonView = null;

        // The base binding clears backgroundImageView last.
        super.unbind();
    }
}

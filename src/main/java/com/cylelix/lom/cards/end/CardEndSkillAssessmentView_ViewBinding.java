/*
 * Binds the skill-assessment end card's header, result list, recommendation text, button row
 * layout and three buttons onto the target view, and routes each button's clicks to its handler on
 * that view. The base binding runs first and attaches the shared background image. The constructor
 * finds every view by id and fails if one is missing or has the wrong type. unbind must be called
 * at most once: it clears the view's fields, detaches the click listeners and then lets the base
 * binding clear its own field.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.skillAssessment.SkillAssessmentResultHeaderView;

public class CardEndSkillAssessmentView_ViewBinding extends CardEndView_ViewBinding {
    /**
     * Holds the bound view until unbind; resetting it to null there is how a second unbind call is
     * detected.
     */
    private CardEndSkillAssessmentView target;

    /**
     * The raw views that received listeners are kept here so unbind can detach them after the
     * target's own fields have been nulled.
     */
    private View backDoubleButtonView;
    private View retryDoubleButtonView;
    private View backButtonView;

    public CardEndSkillAssessmentView_ViewBinding(CardEndSkillAssessmentView target) {
        // With no separate root, the view itself is used as the root that every id is searched
        // under.
        this(target, target);
    }

    public CardEndSkillAssessmentView_ViewBinding(final CardEndSkillAssessmentView target, View source) {
        // The base binding runs first so backgroundImageView is set before any subclass code can
        // use it.
        super(target, source);

        this.target = target;

        target.headerView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_end_header, "field 'headerView'", SkillAssessmentResultHeaderView.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.skill_assessment_results, "field 'resultLayout'", LinearLayout.class);
        target.recommendationTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_recommendation, "field 'recommendationTextView'", TextView.class);
        View view;
        // The description string names the field and method so a missing id fails with an
        // exception that points at what needed it; castView then checks that the found view is a
        // Button.
        view = Utils.findRequiredView(source, R.id.back_double_button, "field 'backDoubleButton' and method 'onBackButtonClick'");
        target.backDoubleButton = Utils.castView(view, R.id.back_double_button, "field 'backDoubleButton'", Button.class);
        backDoubleButtonView = view;
        // A debouncing listener ignores a rapid second tap, so a handler is not fired twice by one
        // quick double press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.retry_double_button, "field 'retryDoubleButton' and method 'onRetryButtonClick'");
        target.retryDoubleButton = Utils.castView(view, R.id.retry_double_button, "field 'retryDoubleButton'", Button.class);
        retryDoubleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryButtonClick();
            }
        });
        // This button calls onButtonClick, not onBackButtonClick like the double back button
        // above.
        view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onButtonClick'");
        target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick();
            }
        });
        target.doubleBoutonLayout = Utils.findRequiredViewAsType(source, R.id.double_button_layout, "field 'doubleBoutonLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CardEndSkillAssessmentView target = this.target;
        // Calling unbind twice throws here rather than failing later on an already cleared
        // listener field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.resultLayout = null;
        target.recommendationTextView = null;
        target.backDoubleButton = null;
        target.retryDoubleButton = null;
        target.backButton = null;
        target.doubleBoutonLayout = null;

        // Listeners are removed from the kept view references because the target's button fields
        // were nulled just above.
        backDoubleButtonView.setOnClickListener(null);
        backDoubleButtonView = null;
        retryDoubleButtonView.setOnClickListener(null);
        retryDoubleButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        // The base binding is cleared last, after this level's fields and listeners.
        super.unbind();
    }
}

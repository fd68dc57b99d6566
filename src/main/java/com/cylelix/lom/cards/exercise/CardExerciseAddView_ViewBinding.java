/*
 * ButterKnife-style binder. It looks up action_button in a source view, stores it in the target's
 * field, and clears that field on unbind.
 */
package com.cylelix.lom.cards.exercise;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardExerciseAddView_ViewBinding implements Unbinder
{
    private CardExerciseAddView target;

    public CardExerciseAddView_ViewBinding(CardExerciseAddView target)
    {
        // When no source is given, the target view itself is searched.
        this(target, target);
    }

    public CardExerciseAddView_ViewBinding(CardExerciseAddView target, View source)
    {
        this.target = target;

        // Throws if no view with this id exists or if the view is not a Button.
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", Button.class);
    }

    @Override
    public void unbind()
    {
        CardExerciseAddView target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionButton = null;
    }
}

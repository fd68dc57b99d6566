/*
 * Binds BadgeDialogDescriptionView's view fields to views found under a source view, wires the
 * button click to onButtonClick, and undoes both in unbind. Every lookup is required, so a missing
 * view or a view of the wrong type throws at bind time. Clicks pass through
 * DebouncingOnClickListener before reaching the view.
 */
package com.cylelix.lom.dialogs.badges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BadgeDialogDescriptionView_ViewBinding implements Unbinder
{
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private BadgeDialogDescriptionView target;

    /**
     * Keeps the button so that unbind can remove its click listener.
     */
    private View view7f09009f;

    @UiThread
    public BadgeDialogDescriptionView_ViewBinding(BadgeDialogDescriptionView target)
    {
        // Uses the target itself as the root to search for child views.
        this(target, target);
    }

    @UiThread
    public BadgeDialogDescriptionView_ViewBinding(final BadgeDialogDescriptionView target, View source)
    {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.trainingTextView = Utils.findRequiredViewAsType(source, R.id.training, "field 'trainingTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        // Fetched once as a plain View so the same reference fills the typed field and carries the
        // listener.
        view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onButtonClick'");
        target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
        view7f09009f = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BadgeDialogDescriptionView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.trainingTextView = null;
        target.descriptionTextView = null;
        target.button = null;

        // Removing the listener stops the cleared target from being called on later clicks.
        view7f09009f.setOnClickListener(null);
        view7f09009f = null;
    }
}

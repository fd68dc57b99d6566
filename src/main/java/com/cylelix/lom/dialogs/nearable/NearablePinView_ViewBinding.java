/*
 * Connects NearablePinView's title, description and two button fields to its inflated layout, and
 * sends the button clicks to the view's cancel and action handlers. unbind reverses this and may
 * run only once. Any missing required id makes the constructor throw.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearablePinView_ViewBinding implements Unbinder {
    private NearablePinView target;

    private View view7f0901fd;
    private View view7f0903ba;

    /**
     * Uses the target itself as the root for the view lookups.
     */
    public NearablePinView_ViewBinding(NearablePinView target) {
        this(target, target);
    }

    public NearablePinView_ViewBinding(final NearablePinView target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        // findRequiredView fetches the button once so it can be both cast into the field and given
        // a click listener.
        view = Utils.findRequiredView(source, R.id.no_button, "field 'cancelButton' and method 'onCancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.no_button, "field 'cancelButton'", Button.class);
        view7f0901fd = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap posts the event
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'actionButton' and method 'onActionButtonClick'");
        target.actionButton = Utils.castView(view, R.id.yes_button, "field 'actionButton'", Button.class);
        view7f0903ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onActionButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target to a local before clearing the field, so a repeated unbind throws
        // instead of running twice.
        NearablePinView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.cancelButton = null;
        target.actionButton = null;

        // Removing the listeners drops their captured reference to the target.
        view7f0901fd.setOnClickListener(null);
        view7f0901fd = null;
        view7f0903ba.setOnClickListener(null);
        view7f0903ba = null;
    }
}

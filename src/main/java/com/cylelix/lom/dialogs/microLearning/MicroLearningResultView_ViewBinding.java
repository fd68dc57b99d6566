/*
 * Connects MicroLearningResultView's fields to the views in its inflated layout and routes the yes
 * and no button clicks to the view's handlers. unbind later undoes both steps. The constructor
 * fills every field and fails if a required id is missing. unbind clears the fields and detaches
 * the click listeners, and it may run only once.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MicroLearningResultView_ViewBinding implements Unbinder {
    private MicroLearningResultView target;

    private View view7f0901fd;
    private View view7f0903ba;

    /**
     * Uses the target itself as the root to search for the child views.
     */
    public MicroLearningResultView_ViewBinding(MicroLearningResultView target) {
        this(target, target);
    }

    public MicroLearningResultView_ViewBinding(final MicroLearningResultView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The
        // quoted field description is included in that error.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'messageTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.no_button, "field 'negativeButton' and method 'onNegativeButtonClick'");
        target.negativeButton = Utils.castView(view, R.id.no_button, "field 'negativeButton'", Button.class);
        // Kept so unbind can detach this button's click listener.
        view7f0901fd = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
        // the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNegativeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'positiveButton' and method 'onPositiveButtonClick'");
        target.positiveButton = Utils.castView(view, R.id.yes_button, "field 'positiveButton'", Button.class);
        view7f0903ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPositiveButtonClick();
            }
        });
        target.spacerView = Utils.findRequiredView(source, R.id.spacer, "field 'spacerView'");
    }

    @Override
    public void unbind() {
        // Copies the target to a local so the field can be cleared first. A second call to unbind
        // then finds null and throws.
        MicroLearningResultView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.messageTextView = null;
        target.negativeButton = null;
        target.positiveButton = null;
        target.spacerView = null;

        // The anonymous listeners capture the target, so removing them stops the buttons from
        // keeping the view referenced.
        view7f0901fd.setOnClickListener(null);
        view7f0901fd = null;
        view7f0903ba.setOnClickListener(null);
        view7f0903ba = null;
    }
}

/*
 * ButterKnife binding that fills EmptyStateView's picture and title fields by finding their ids in
 * a source view, and clears them on unbind. findRequiredViewAsType fails, quoting the field name,
 * when a view is missing or of the wrong type.
 */
package com.cylelix.lom.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class EmptyStateView_ViewBinding implements Unbinder {
    private EmptyStateView target;

    public EmptyStateView_ViewBinding(EmptyStateView target) {
        // The view serves as both target and source, because it holds its own children.
        this(target, target);
    }

    public EmptyStateView_ViewBinding(EmptyStateView target, View source) {
        this.target = target;

        target.noDataImageView = Utils.findRequiredViewAsType(source, R.id.empty_state_picto, "field 'noDataImageView'", ImageView.class);
        target.noDataTitleTextView = Utils.findRequiredViewAsType(source, R.id.empty_state_title, "field 'noDataTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        EmptyStateView target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noDataImageView = null;
        target.noDataTitleTextView = null;
    }
}

/*
 * Binds the view with id R.id.value inside an OpenBadgesSettingsView to the target's onValueClick
 * method through a debounced click listener, on top of the parent value-view binding. unbind
 * clears the target, detaches the click listener and releases the view before the parent binding
 * is undone.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView_ViewBinding;

public class OpenBadgesSettingsView_ViewBinding extends AbstractSettingsValueView_ViewBinding {
    private OpenBadgesSettingsView target;

    private View valueView;

    @UiThread
    public OpenBadgesSettingsView_ViewBinding(OpenBadgesSettingsView target) {
        // The view is its own layout root, so it serves as both the target and the source searched
        // for R.id.value.
        this(target, target);
    }

    @UiThread
    public OpenBadgesSettingsView_ViewBinding(final OpenBadgesSettingsView target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.value, "method 'onValueClick'");
        valueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onValueClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call to unbind throws instead of doing nothing.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        valueView.setOnClickListener(null);
        valueView = null;

        super.unbind();
    }
}

/*
 * Binds the fragment's rootLayout field to the LinearLayout with id R.id.root_layout in the given
 * view, and sets it back to null on unbind. The lookup fails if that view is absent or is not a
 * LinearLayout.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
    private ProfileSettingsFragment target;

    @UiThread
    public ProfileSettingsFragment_ViewBinding(ProfileSettingsFragment target, View source) {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProfileSettingsFragment target = this.target;
        // Calling unbind a second time throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
    }
}

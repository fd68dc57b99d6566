/*
 * Binds the reminder row's switch, subtitle text and subtitle layout on top of the spinner-row
 * binding; the one-argument constructor uses the view itself as the source. unbind clears this
 * level's fields before calling the parent's unbind, and it throws if called a second time.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView_ViewBinding;

public class RemindersSettingsView_ViewBinding extends AbstractSettingsSpinnerView_ViewBinding {
    private RemindersSettingsView target;

    @UiThread
    public RemindersSettingsView_ViewBinding(RemindersSettingsView target) {
        this(target, target);
    }

    @UiThread
    public RemindersSettingsView_ViewBinding(RemindersSettingsView target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, with a message naming the field, when the view is missing or is of
        // another type, so a layout lacking these ids fails at binding time.
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchCompat.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
        target.subtitleLayout = Utils.findRequiredViewAsType(source, R.id.subtitleLayout, "field 'subtitleLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RemindersSettingsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchButton = null;
        target.subtitleTextView = null;
        target.subtitleLayout = null;

        super.unbind();
    }
}

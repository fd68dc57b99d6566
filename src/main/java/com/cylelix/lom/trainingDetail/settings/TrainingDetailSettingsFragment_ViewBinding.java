/*
 * Connects the fragment's rootLayout field to the R.id.root_layout view of the inflated layout,
 * failing through Utils.findRequiredViewAsType if that view is absent or not a LinearLayout.
 * unbind clears the field again, and a second unbind throws IllegalStateException.
 */
package com.cylelix.lom.trainingDetail.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class TrainingDetailSettingsFragment_ViewBinding implements Unbinder
{
    private TrainingDetailSettingsFragment target;

    public TrainingDetailSettingsFragment_ViewBinding(TrainingDetailSettingsFragment target, View source)
    {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        TrainingDetailSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
    }
}

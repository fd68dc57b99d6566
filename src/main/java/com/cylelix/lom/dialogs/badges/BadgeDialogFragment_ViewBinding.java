/*
 * Extends the base container binding for BadgeDialogFragment. The superclass binds first, then the
 * three page views are looked up by id as their required types. unbind clears those fields, throws
 * on a second call, and then hands over to the superclass.
 */
package com.cylelix.lom.dialogs.badges;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment_ViewBinding;

public class BadgeDialogFragment_ViewBinding extends AbstractDialogContainerFragment_ViewBinding
{
    private BadgeDialogFragment target;

    @UiThread
    public BadgeDialogFragment_ViewBinding(BadgeDialogFragment target, View source)
    {
        super(target, source);

        // Kept separately from the base binding's reference so this class can detect its own
        // repeated unbind.
        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", BadgeDialogDescriptionView.class);
        target.openBadgesView = Utils.findRequiredViewAsType(source, R.id.open_badges_view, "field 'openBadgesView'", BadgeDialogOpenBadgesView.class);
        target.openBadgesSecondView = Utils.findRequiredViewAsType(source, R.id.open_badges_second_view, "field 'openBadgesSecondView'", BadgeDialogOpenBadgesSecondView.class);
    }

    @Override
    public void unbind()
    {
        BadgeDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descriptionView = null;
        target.openBadgesView = null;
        target.openBadgesSecondView = null;

        // The base bindings are released last, after this class's fields.
        super.unbind();
    }
}

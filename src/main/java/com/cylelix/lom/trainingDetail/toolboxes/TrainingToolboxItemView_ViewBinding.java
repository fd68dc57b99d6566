/*
 * Connects the three fields of TrainingToolboxItemView to the views with ids image, title and
 * subtitle, and clears them again on unbind.
 */
package com.cylelix.lom.trainingDetail.toolboxes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class TrainingToolboxItemView_ViewBinding implements Unbinder {

    private TrainingToolboxItemView target;

    /**
     * Uses the view itself as the place to search, since the row inflates its layout into itself.
     */
    public TrainingToolboxItemView_ViewBinding(TrainingToolboxItemView target) {
        this(target, target);
    }

    public TrainingToolboxItemView_ViewBinding(TrainingToolboxItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        TrainingToolboxItemView target = this.target;
        // A second unbind throws, because the first call nulls target just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.titleTextView = null;
        target.subtitleTextView = null;
    }

}

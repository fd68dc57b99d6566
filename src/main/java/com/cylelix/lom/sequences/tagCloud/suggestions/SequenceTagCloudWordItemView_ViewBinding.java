/*
 * Connects the annotated fields and the delete click handler of SequenceTagCloudWordItemView to
 * the views in its inflated layout, and releases them again in unbind. The constructor fills every
 * field by id and type. unbind nulls those fields and detaches the click listener that the
 * constructor set.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class SequenceTagCloudWordItemView_ViewBinding implements Unbinder {
    private SequenceTagCloudWordItemView target;
    private View view7f090117;

    public SequenceTagCloudWordItemView_ViewBinding(SequenceTagCloudWordItemView target) {
        // The target is itself a LinearLayout, so it also serves as the root in which the ids are
        // searched.
        this(target, target);
    }

    public SequenceTagCloudWordItemView_ViewBinding(final SequenceTagCloudWordItemView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the field when the id is absent, and
        // the AsType form also fails when the view has a different type.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.default_root, "field 'rootLayout'", LinearLayout.class);
        target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_root, "field 'deleteLayout'", LinearLayout.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", AvatarLettersView.class);
        target.titletextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titletextView'", TextView.class);
        target.actionImageView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'actionImageView'", ImageView.class);
        target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesNumber, "field 'likesTextView'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onDeleteClick'");
        target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", Button.class);
        // Kept in its own field so unbind can still reach the button and remove its listener after
        // deleteButton has been nulled.
        view7f090117 = view;
        // The debouncing listener ignores further clicks until the main looper has handled the
        // first one, so a quick double tap calls onDeleteClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        SequenceTagCloudWordItemView target = this.target;
        // A second unbind call throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.deleteLayout = null;
        target.avatarImageView = null;
        target.titletextView = null;
        target.actionImageView = null;
        target.likesTextView = null;
        target.viewSwitcher = null;
        target.deleteButton = null;
        target.backButton = null;

        // Removing the listener stops a late click from calling onDeleteClick on a view whose
        // fields are now null.
        view7f090117.setOnClickListener(null);
        view7f090117 = null;
    }
}

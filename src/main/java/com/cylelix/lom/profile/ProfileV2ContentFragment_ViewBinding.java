/*
 * Connects a ProfileV2ContentFragment to its inflated layout for ButterKnife. The constructor
 * looks up each view by id in source, checks its type, stores it in the matching fragment field,
 * and attaches debounced click listeners that forward avatar and edit clicks to the fragment.
 * unbind nulls those fields and detaches both listeners, and it can be called only once.
 */
package com.cylelix.lom.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

public class ProfileV2ContentFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value marks bindings already released.
     */
    private ProfileV2ContentFragment target;

    /**
     * Kept only so unbind can remove the click listeners it attached.
     */
    private View avatarClickView, editClickView;

    public ProfileV2ContentFragment_ViewBinding(final ProfileV2ContentFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description names the
        // field and method for the error message.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarImageView' and method 'onAvatarClick'");
        target.avatarImageView = Utils.castView(view, R.id.avatar, "field 'avatarImageView'", CircularImageView.class);
        avatarClickView = view;
        // DebouncingOnClickListener drops further clicks that arrive before the current one
        // finishes dispatching, so a quick double tap posts one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onAvatarClick();
            }
        });
        target.avatarImageImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImageImageView'", AvatarLettersView.class);


        target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerImageView'", HeaderImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
        target.functionTextView = Utils.findRequiredViewAsType(source, R.id.function, "field 'functionTextView'", TextView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'headerLayout'", AppBarLayout.class);

        target.statsLayout = Utils.findRequiredViewAsType(source, R.id.profile_stats_list, "field 'statsLayout'", LinearLayout.class);

        target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
        target.badgeTitle = Utils.findRequiredViewAsType(source, R.id.badgeTitle, "field 'badgeTitle'", TextView.class);
        target.badgesRecyclerView = Utils.findRequiredViewAsType(source, R.id.badgeByTraining, "field 'badgesRecyclerView'", RecyclerView.class);

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);


        view = Utils.findRequiredView(source, R.id.edit, "field 'editButton' and method 'onEditProfileClick'");
        target.editButton = Utils.castView(view, R.id.edit, "field 'editButton'", ImageButton.class);
        editClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onEditProfileClick();
            }
        });

        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);

        // separator is used as a plain View, so no type cast is needed.
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");

    }


    @Override
    public void unbind() {
        ProfileV2ContentFragment target = this.target;
        // A second unbind throws rather than nulling fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to views from the old layout.
        target.avatarImageView = null;
        target.avatarImageImageView = null;
        target.bannerImageView = null;
        target.nameTextView = null;
        target.functionTextView = null;
        target.headerLayout = null;

        target.statsLayout = null;

        target.noDataView = null;
        target.badgeTitle = null;
        target.badgesRecyclerView = null;
        target.coordinatorLayout = null;

        target.editButton = null;

        target.collapsingToolbar = null;
        target.separator = null;


        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the fragment.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        editClickView.setOnClickListener(null);
        editClickView = null;
    }
}

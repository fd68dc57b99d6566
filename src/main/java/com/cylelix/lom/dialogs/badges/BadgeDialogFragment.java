/*
 * Hosts the badge dialog as three pages in the container's ViewFlipper: description, open-badges,
 * and a second open-badges page. Arguments carry the badge and training ids plus two flags.
 * onCreate rebuilds the badge from the ids, and onViewCreated passes the badge and this fragment
 * to every page. Pages move forward through getViewFlipper().showNext() or close through dismiss.
 * In open-badges-only mode it starts one page ahead and skips the first one.
 */
package com.cylelix.lom.dialogs.badges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;

public class BadgeDialogFragment extends AbstractDialogContainerFragment
{
    private static final String ARG_OPEN_BADGES_ONLY = "arg_open_badges_only";
    private static final String ARG_BADGE_ID = "arg_badge_id";
    private static final String ARG_BADGE_TRAINING_ID = "arg_badge_training_id";
    private static final String ARG_FROM_SETTINGS = "arg_from_settings";

    @BindView(R.id.description_view) BadgeDialogDescriptionView descriptionView;
    @BindView(R.id.open_badges_view) BadgeDialogOpenBadgesView openBadgesView;
    @BindView(R.id.open_badges_second_view) BadgeDialogOpenBadgesSecondView openBadgesSecondView;

    protected Badge badge;
    private boolean isOpenBadges;
    private boolean fromSettings;

    /**
     * Starts on the first page with the given badge.
     */
    public static BadgeDialogFragment newInstanceForUnlocking(Badge badge)
    {
        return newInstance(badge, false, false);
    }
    /**
     * No badge is stored; the flipper skips the first page.
     */
    public static BadgeDialogFragment newInstanceForOpenBadge(boolean fromSettings)
    {
        return newInstance(null, true, fromSettings);
    }
    /**
     * Only ids and flags go into the Bundle; the badge itself is looked up again in onCreate. A
     * non-null badge must have a training, because its uid is read here.
     */
    public static BadgeDialogFragment newInstance(Badge badge, boolean openBadgesOnly, boolean fromSettings)
    {
        BadgeDialogFragment fragment = new BadgeDialogFragment();
        Bundle arguments = new Bundle();
        if (badge != null)
        {
            arguments.putString(ARG_BADGE_ID, badge.getUid());
            arguments.putString(ARG_BADGE_TRAINING_ID, badge.getTraining().getUid());
        }
        arguments.putBoolean(ARG_OPEN_BADGES_ONLY, openBadgesOnly);
        arguments.putBoolean(ARG_FROM_SETTINGS, fromSettings);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are always set by newInstance. A missing or empty badge id leaves badge null.
        if (!TextUtils.isEmpty(getArguments().getString(ARG_BADGE_ID)))
        {
            this.badge = Badge.badgeForTraining(getArguments().getString(ARG_BADGE_ID), getArguments().getString(ARG_BADGE_TRAINING_ID));
        }
        isOpenBadges = getArguments().getBoolean(ARG_OPEN_BADGES_ONLY);
        fromSettings = getArguments().getBoolean(ARG_FROM_SETTINGS);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_badge_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Every page gets the same badge, which can be null, and a reference to this fragment for
        // navigation.
        descriptionView.configureWithBadge(badge, this);
        openBadgesView.configureWithBadge(badge, fromSettings, this);
        openBadgesSecondView.configureWithBadge(badge, this);

        if (isOpenBadges)
        {
            // Advances exactly one page, so the dialog opens past the first page.
            viewFlipper.showNext();
        }
        // Refreshes the dialog after the pages are configured and the starting page is chosen.
        updateDialog();
    }
    /**
     * Gives the pages access to the flipper so they can move to the next page.
     */
    public ViewFlipper getViewFlipper()
    {
        return viewFlipper;
    }
}

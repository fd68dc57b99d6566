/*
 * A badge list row with an icon, a name and a detail line. The constructor only calls super. The
 * views are looked up in onViewCreated and the colours are read in onApplyStyle, and bindData
 * needs both to have run before it. The detail line shows the badge's own description once the
 * badge is unlocked, and a localized caption otherwise.
 */
package com.cylelix.lom.profile.badges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.profile.BindableViewHolder;
import com.cylelix.lom.profile.statistics.BadgeView;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BadgeViewHolder extends BindableViewHolder<Badge> {

    // - (       )(Variables)(Interface builder)
    private BadgeView badgeIcon;
    private TextView badgeName;
    private TextView badgeDetail;

    // - (       )(Variables)(Internal)
    private int lockedColor;
    private int unlockedColor;
    private int backgroundColor;

    // - (        )(Constructors)
    public static BadgeViewHolder create(ViewGroup parent, LayoutInflater layoutInflater) {
        return new BadgeViewHolder(layoutInflater.inflate(R.layout.view_badge_list_item, parent, false));
    }

    public BadgeViewHolder(View itemView) {
        super(itemView);
    }

    // - ( Override)(BindableViewHolder)
    @Override
    protected void onViewCreated(View view) {
        badgeIcon = view.findViewById(R.id.badgeIcon);
        badgeName = view.findViewById(R.id.badgeName);
        badgeDetail = view.findViewById(R.id.badgeDetail);
    }

    @Override
    protected void onApplyStyle(StyleManager styleManager) {
        styleManager.configureTextView(badgeName, "badges.item.title.text");
        styleManager.configureTextView(badgeDetail, "badges.item.description.text");
        lockedColor = styleManager.colorForKey("badges.item.picto.default");
        unlockedColor = styleManager.colorForKey("badges.item.picto.selected");
        backgroundColor = styleManager.colorForKey("badges.item.picto.background");
    }

    @Override
    public void bindData(Badge badge) {
        // The icon receives all three colours together with the badge itself.
        badgeIcon.configureWithBadge(badge, lockedColor, unlockedColor, backgroundColor);
        badgeName.setText(badge.getName());
        if(badge.isUnlocked()) {
            badgeDetail.setText(badge.getBadgeDescription());
        } else {
            // The caption is looked up in the current language of the badge's training, so a
            // locked badge needs a non-null training.
            badgeDetail.setText(LocalizationManager.sharedInstance().localizedString("ProfileBadgeTableViewCell.badgeLocked.caption", badge.getTraining().getCurrentLanguageCode()));
        }
    }
}

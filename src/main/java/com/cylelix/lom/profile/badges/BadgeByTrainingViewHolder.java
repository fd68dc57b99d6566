/*
 * One row of the badges-by-training list, showing the title, the root category name and a compact
 * strip of badge icons in an OverlapLayout. Styling runs once per holder in the constructor.
 * bindData runs on each binding of a possibly recycled holder: it rebuilds the strip from the
 * training's sorted badges, read from the default Realm, and sets or clears the row click. The
 * strip holds at most three items: every badge when there are three or fewer, otherwise two icons
 * and a "+N" counter.
 */
package com.cylelix.lom.profile.badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.profile.statistics.BadgeView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.modules.widget.overlapLayout.OverlapLayout;

import java.util.List;

class BadgeByTrainingViewHolder extends RecyclerView.ViewHolder {

    // - (Interface Builder properties)
    private final TextView trainingName;
    /**
     * Emptied and refilled on every bind.
     */
    private final OverlapLayout badgeList;
    private final TextView trainingCategoryName;

    // - (Setup)
    public static BadgeByTrainingViewHolder newInstance(ViewGroup parent, LayoutInflater layoutInflater) {
        return new BadgeByTrainingViewHolder(layoutInflater.inflate(R.layout.view_training_and_badge_list_item, parent, false));
    }

    private BadgeByTrainingViewHolder(final View itemView) {
        super(itemView);
        // UI
        trainingName = itemView.findViewById(R.id.trainingName);
        trainingCategoryName = itemView.findViewById(R.id.trainingCategoryName);
        badgeList = itemView.findViewById(R.id.contentList);
        // Style
        StyleManager manager = StyleManager.sharedInstance();
        itemView.setBackgroundColor(manager.colorForKey("profile.badges.background"));
        manager.configureTextView(trainingName, "profile.badges.title.text");
        manager.configureTextView(trainingCategoryName, "profile.badges.category.text");
    }

    // - (         )(Binding)

    public void bindData(Training trainingData, BadgeByTrainingAdapter.OnBadgeDetailForTrainingListener listener) {
        // UI
        trainingName.setText(trainingData.getTitle());
        TrainingCategory rootCategory = trainingData.getRootCategory();
        // A training without a root category shows empty text, so a recycled row does not keep the
        // previous training's category.
        String trainingCategoryNameText = rootCategory != null ? rootCategory.getTitle() : "";
        trainingCategoryName.setText(trainingCategoryNameText);
        // Badges are queried on each bind rather than kept in the holder.
        List<Badge> badges = Badge.sortedBadgesForTraining(RealmManager.sharedInstance().getDefaultRealm(), trainingData);
        buildBadgeListContent(badges);

        // With no badges the row gets no click listener. A listener set by an earlier binding of
        // a recycled holder is cleared.
        if (!badges.isEmpty()) {
            itemView.setOnClickListener(v -> listener.onTrainingSelected(trainingData));
        } else {
            itemView.setOnClickListener(null);
        }
    }

    // - (        )(Private Methods)

    private void buildBadgeListContent(final List<Badge> badges) {
        // Holders are recycled, so without this clear the icons of earlier trainings would pile up
        // in the strip.
        badgeList.removeAllViews();

        int colorDefault = StyleManager.sharedInstance().colorForKey("profile.badges.picto.default");
        int colorSelected = StyleManager.sharedInstance().colorForKey("profile.badges.picto.selected");
        int colorBackground = StyleManager.sharedInstance().colorForKey("profile.badges.background");

        Context context = badgeList.getContext();
        // Every icon gets the same square size from this dimension.
        int badgeSize = context.getResources().getDimensionPixelSize(R.dimen.profile_training_list_item_badge_size);

        // Display max 3 badges, so limit only if too many
        int limit = (badges.size() > 3 ? 2 : badges.size());

        for (int badgeIndex = 0; badgeIndex < limit && badgeIndex <  badges.size(); badgeIndex++) {
            BadgeView badgeView = new BadgeView(context);
            badgeView.configureWithBadge(badges.get(badgeIndex), colorDefault, colorSelected, colorBackground);
            OverlapLayout.LayoutParams params = new OverlapLayout.LayoutParams(badgeSize, badgeSize);
            badgeList.addView(badgeView, params);
        }

        // limit differs from the size only when there are more than three badges, which is exactly
        // when the counter takes the third slot.
        if (limit != badges.size()) {
            // The parent is passed to resolve layout params, but the counter is not attached here;
            // it is added explicitly below.
            TextView badgeCounter = (TextView) LayoutInflater.from(context).inflate(R.layout.view_badge_counter, badgeList, false);
            badgeCounter.setText("+"+(badges.size() - limit));
            StyleManager styleManager = StyleManager.sharedInstance();
            // Round background in the "more" colour, styled separately from the badge icons.
            badgeCounter.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("profile.badges.more.background")));
            styleManager.configureTextView(badgeCounter, "profile.badges.more.text");
            styleManager.configureAlignment(badgeCounter, styleManager.alignmentForKey("profile.badges.more.text"));
            badgeList.addView(badgeCounter);
        }
    }
}

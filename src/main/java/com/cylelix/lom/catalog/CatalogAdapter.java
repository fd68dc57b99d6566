/*
 * Feeds the catalog RecyclerView from one flat list that mixes localized caption strings, live
 * Realm result lists and training categories. updateData rebuilds that list in a fixed order: the
 * current-trainings caption and list, then a caption and list for recommended trainings when there
 * are any, then a caption plus one entry per category when there are any. getItemViewType maps
 * each entry back to a view type by its class and by equality with the stored result fields.
 * getItemCount recomputes the same layout from the fields instead of the list, so the two must
 * change together. updateRecommendedTrainings swaps only the recommended results and sends
 * targeted insert or remove notifications for that section.
 */
package com.cylelix.lom.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.catalog.categories.CatalogCategoryView;
import com.cylelix.lom.catalog.trainings.CatalogTrainingListView;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Properties
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_TRAININGS = 1;
    static final int VIEW_TYPE_RECOMMENDED = 2;
    static final int VIEW_TYPE_CATEGORY = 3;

    /**
     * One entry per adapter position, in the order updateData builds.
     */
    private List<Object> data = new ArrayList<>();
    private RealmResults<RealmTraining> currentTrainings;
    private RealmResults<RealmTraining> recommendedTrainings;
    private List<TrainingCategory> trainingCategories;
    //endregion

    //region CatalogAdapter
    CatalogAdapter() {
    }
    //endregion

    //region Data management
    public void configure(RealmResults<RealmTraining> currentTrainings, RealmResults<RealmTraining> recommendedTrainings, List<TrainingCategory> trainingCategories) {
        updateData(currentTrainings, recommendedTrainings, trainingCategories);
        notifyDataSetChanged();
    }

    private void updateData(RealmResults<RealmTraining> currentTrainings, RealmResults<RealmTraining> recommendedTrainings, List<TrainingCategory> trainingCategories) {
        data.clear();
        this.currentTrainings = currentTrainings;
        this.recommendedTrainings = recommendedTrainings;
        this.trainingCategories = trainingCategories;

        // The current-trainings caption and list are added even when the list is empty, so
        // positions 0 and 1 never move.
        data.add(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.currentTrainings.caption"));
        data.add(this.currentTrainings);

        // The recommended section fills positions 2 and 3 only when it is non-empty, and
        // updateRecommendedTrainings depends on exactly those positions.
        if (!CollectionUtils.isEmpty(recommendedTrainings)) {
            data.add(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.recommendedTrainings.caption"));
            data.add(this.recommendedTrainings);
        }

        if (!CollectionUtils.isEmpty(trainingCategories)) {
            data.add(LocalizationManager.sharedInstance().localizedString("CatalogueViewController.catalogue.caption"));
            data.addAll(trainingCategories);
        }

        // Recorded after each rebuild so the next updateRecommendedTrainings can tell whether the
        // section was shown before.
        hasRecommended = !this.recommendedTrainings.isEmpty();
    }

    /**
     * True when the last rebuild included recommended results; compared with the new results to
     * choose which notifications to send.
     */
    private boolean hasRecommended;

    public void updateRecommendedTrainings(final RealmResults<RealmTraining> recommendedTrainings) {
        // Only the recommended section (title + list at positions 2 and 3) is inserted or removed
        final boolean hadRecommended = hasRecommended;
        // Read before updateData, which overwrites hasRecommended.
        final boolean hasRecommendedNow = !recommendedTrainings.isEmpty();
        updateData(currentTrainings, recommendedTrainings, trainingCategories);

        //Still want this to animate when trainings go from 0 to n
        if (!hadRecommended && hasRecommendedNow) {
            // Example: when recommended goes from empty to 3 trainings, positions 2 (caption) and
            // 3 (list) are reported inserted and every later entry shifts down by two. Position 2
            // is then also marked changed.
            notifyItemRangeInserted(2, 2); //title + list of recommended trainings
            notifyItemChanged(2);
        } else if (hadRecommended && !hasRecommendedNow) {
            // Going from non-empty to empty drops positions 2 and 3. When the section is non-empty
            // both before and after, or empty both times, no notification is sent here.
            notifyItemRangeRemoved(2, 2);
        }

        //Again in case we went from n to n
        hasRecommended = !this.recommendedTrainings.isEmpty();
    }
    //endregion

    //region RecyclerView init
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every item view gets full width and wrapped height; the grid's span lookup decides how
        // many columns each one spans.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case VIEW_TYPE_TRAININGS:
            case VIEW_TYPE_RECOMMENDED: {
                CatalogTrainingListView trainingListView = new CatalogTrainingListView(parent.getContext());
                viewHolder = new TrainingListViewHolder(trainingListView);
                break;
            }
            case VIEW_TYPE_CATEGORY: {
                CatalogCategoryView categoryView = new CatalogCategoryView(parent.getContext());
                viewHolder = new CategoryViewHolder(categoryView);
                break;
            }
            case VIEW_TYPE_HEADER:
            default:
                // Any unknown type, including -1 from getItemViewType, falls back to a header
                // view.
                CatalogSectionHeaderView catalogSectionHeaderView = new CatalogSectionHeaderView(parent.getContext());
                viewHolder = new HeaderViewHolder(catalogSectionHeaderView);
        }
        viewHolder.itemView.setLayoutParams(layoutParams);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                ((CatalogSectionHeaderView) holder.itemView).setTitle(((String) data.get(position)));
                break;
            case VIEW_TYPE_TRAININGS:
            case VIEW_TYPE_RECOMMENDED:
                ((CatalogTrainingListView) holder.itemView).bind(((RealmResults<RealmTraining>) data.get(position)));
                break;
            case VIEW_TYPE_CATEGORY:
                final TrainingCategory category = ((TrainingCategory) data.get(position));
                ((CatalogCategoryView) holder.itemView).bind(category);
                ((CategoryViewHolder) holder).configureWithTrainingCategory(category);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned for positions outside data and for entries that match none of the cases.
        int viewType = -1;

        if (position >= 0 && position < data.size()) {
            Object object = data.get(position);

            if (object instanceof String) {
                viewType = VIEW_TYPE_HEADER;
            } else if (object instanceof List) {
                // Both result lists are List entries, so equality with the stored fields is what
                // tells them apart.
                if (object.equals(currentTrainings)) {
                    viewType = VIEW_TYPE_TRAININGS;
                } else if (object.equals(recommendedTrainings)) {
                    viewType = VIEW_TYPE_RECOMMENDED;
                }
            } if (object instanceof TrainingCategory) {
                viewType = VIEW_TYPE_CATEGORY;
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Derived from the fields with the same rules as updateData. Example: non-empty
        // recommended and 3 categories give 2 + 2 + 1 + 3 = 8.
        int numberOfItems = 2; //title + list of current trainings

        //we only add these items when there are recommended trainings
        if (!CollectionUtils.isEmpty(recommendedTrainings)) {
            numberOfItems += 2; //title + list of recommended trainings
        }

        if (!CollectionUtils.isEmpty(trainingCategories)) {
            numberOfItems += 1; //title
            numberOfItems += trainingCategories.size(); //one item per category
        }
        return numberOfItems;
    }
    //endregion

    //region ViewHolder types
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        CategoryViewHolder(View itemView) {
            super(itemView);
        }

        void configureWithTrainingCategory(final TrainingCategory category) {
            // A click opens the bound category through NavigationUtils.
            itemView.setOnClickListener((view) -> NavigationUtils.showTrainingCategory(category));
        }
    }

    public static class TrainingListViewHolder extends RecyclerView.ViewHolder {
        TrainingListViewHolder(View itemView) {
            super(itemView);
        }
    }
    //endregion
}

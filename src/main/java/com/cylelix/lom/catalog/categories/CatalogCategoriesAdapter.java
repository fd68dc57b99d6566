/*
 * Flattens trainings and training categories into one RecyclerView list, with trainings first and
 * categories after them, and chooses the row type from each item's class. Training rows use
 * CatalogTrainingView and category rows use CatalogCategoryView. Each row sits in a holder that
 * stores its bound item and opens it through NavigationUtils when the row is tapped.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.catalog.trainings.CatalogTrainingView;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogCategoriesAdapter extends RecyclerView.Adapter<CatalogCategoriesAdapter.ViewHolder> {
    /**
     * Holds Training and TrainingCategory objects in one list. The training-first order lets
     * callers treat trainings.size() as the index of the first category.
     */
    private List<Object> data = new ArrayList<>();

    public static final int TYPE_TRAINING = 1;
    public static final int TYPE_CATEGORY = 2;

    /**
     * Copies the given lists into this adapter's own list, skips null arguments and redraws the
     * whole list.
     */
    public void setData(List<Training> trainings, List<TrainingCategory> trainingCategories) {
        this.data.clear();
        if (trainings != null) {
            this.data.addAll(trainings);
        }
        if (trainingCategories != null) {
            this.data.addAll(trainingCategories);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Training counts as a category, so onBindViewHolder casts it to
        // TrainingCategory.
        return data.get(position) instanceof Training ? TYPE_TRAINING : TYPE_CATEGORY;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        if (viewType == TYPE_TRAINING) {
            view = new CatalogTrainingView(parent.getContext());
            holder = new TrainingViewHolder(view);
        } else {
            view = new CatalogCategoryView(parent.getContext());
            holder = new CategoryViewHolder(view);
        }
        // Rows fill the parent's width and size their height to their content.
        view.setLayoutParams(new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.WRAP_CONTENT
        ));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's type was fixed in onCreateViewHolder from the same item type, so the casts
        // below match the view and holder classes.
        if (holder.getItemViewType() == TYPE_TRAINING) {
            Training training = (Training) data.get(position);
            ((CatalogTrainingView) holder.itemView).configureWithTraining(training, false);
            ((TrainingViewHolder) holder).setTraining(training);
        } else {
            TrainingCategory category = (TrainingCategory) data.get(position);
            ((CatalogCategoryView) holder.itemView).bind(category);
            ((CategoryViewHolder) holder).setCategory(category);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Registers itself as the click listener once, at creation. Holders are recycled, so
     * setCategory runs on every bind and a tap opens the category currently shown.
     */
    public static class CategoryViewHolder extends ViewHolder implements View.OnClickListener {

        private TrainingCategory category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setCategory(TrainingCategory category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            NavigationUtils.showTrainingCategory(category);
        }
    }

    /**
     * Also registered once at creation and refreshed on every bind via setTraining. It navigates
     * with the clicked view's context.
     */
    public static class TrainingViewHolder extends ViewHolder implements View.OnClickListener {

        private Training training;

        public TrainingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setTraining(Training training) {
            this.training = training;
        }

        @Override
        public void onClick(View v) {
            NavigationUtils.showTraining(v.getContext(), this.training);
        }
    }
}

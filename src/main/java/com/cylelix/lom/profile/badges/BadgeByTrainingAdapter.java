/*
 * Lists the learner's trainings that have badges, one row per training, sorted by title without
 * regard to case. The list is built once in the constructor and there is no method to refresh it.
 * BadgeByTrainingViewHolder binds each row and receives the selection listener, which it attaches
 * to the row click.
 */
package com.cylelix.lom.profile.badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.SortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BadgeByTrainingAdapter extends RecyclerView.Adapter<BadgeByTrainingViewHolder> {

    // - (        )(Inner classes)
    public interface OnBadgeDetailForTrainingListener{
        void onTrainingSelected(Training training);
    };

    // - (         )(Variables)
    private List<Training> trainingList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Passed to every bind; the holder calls it when a row with at least one badge is tapped.
     */
    private final OnBadgeDetailForTrainingListener trainingSelectionListener;

    // - (         )(Constructors)
    public BadgeByTrainingAdapter(Context context, Learner learner, OnBadgeDetailForTrainingListener trainingSelectionListener) {
        this.trainingSelectionListener = trainingSelectionListener;
        initData(learner);
        layoutInflater = LayoutInflater.from(context);
    }

    // - (         )   (RecyclerView.Adapter)

    @Override
    public BadgeByTrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BadgeByTrainingViewHolder.newInstance(parent, layoutInflater);
    }

    @Override
    public void onBindViewHolder(BadgeByTrainingViewHolder holder, int position) {
        holder.bindData(trainingList.get(position), trainingSelectionListener);
    }

    @Override
    public int getItemCount() {
        // The list is created at declaration, so the null branch is only a guard.
        return trainingList == null ? 0 : trainingList.size();
    }

    // - (        )(Private Methods)
    private void initData(Learner learner) {
        for (Training training : learner.getTrainings().list()) {
            // Sandbox trainings are skipped. For example, a training with badges enabled but zero
            // badges is left out, as is one with badges but badges disabled.
            if (!training.isSandbox() && training.isBadgesEnabled() && training.getBadges().size() > 0) {
                trainingList.add(training);
            }
        }

        // A case-insensitive title sort, so "algebra" and "Biology" come out in alphabetical order
        // rather than by letter case.
        Collections.sort(trainingList, (t1, t2) -> SortUtils.compareIgnoreCase(t1.getTitle(), t2.getTitle()));
    }
}

/*
 * Feeds ranking entries, each a map of values, to a RecyclerView. configure copies the list in and
 * redraws everything, and each row is a new RankingItemView filled from the map at its position.
 * The adapter keeps its own list, so later changes to the caller's list do not show until
 * configure runs again.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The leaderboard rows, one RankingItemView per ranking entry, in the order the server gives.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    private final List<Map<String, Object>> ranking = new ArrayList<>();

    /**
     * Replaces the rows; a null list shows none.
     */
    public void configure(List<Map<String, Object>> ranking) {
        // The list is cleared before copying, so a second call replaces the rows rather than
        // appending to them.
        this.ranking.clear();
        if (ranking != null) {
            this.ranking.addAll(ranking);
        }
        notifyDataSetChanged();
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankingItemView itemView = new RankingItemView(parent.getContext());
        // Rows span the list's width and take the height their content needs.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RankingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        ((RankingItemView) holder.itemView).configureWithMap(ranking.get(position));
    }

    @Override
    public int getItemCount() {
        return ranking.size();
    }

    static class RankingViewHolder extends RecyclerView.ViewHolder {
        RankingViewHolder(RankingItemView itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows a given list of badges, one BadgeViewHolder per item. The list is kept as the reference
 * that was passed in, and a null list shows as empty.
 */
package com.cylelix.lom.profile.badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.profile.BindableViewHolder;

import java.util.List;

public class BadgeDetailAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Badge> badgeList;

    public BadgeDetailAdapter(List<Badge> badgeList, Context context) {
        this.badgeList = badgeList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every holder this adapter creates is a BadgeViewHolder.
        return BadgeViewHolder.create(parent, layoutInflater);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BadgeViewHolder.
        BadgeViewHolder badgeViewHolder = (BadgeViewHolder) holder;
        badgeViewHolder.bindData(badgeList.get(position));
    }

    @Override
    public int getItemCount() {
        return badgeList == null ? 0 : badgeList.size();
    }
}

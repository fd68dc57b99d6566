/*
 * Turns one HomeSection into a StatelessSection for the sectioned adapter. The section title
 * becomes the header, and the section content, a list of maps, supplies one item per entry. Items
 * are shown through AppItemViewHolder and the header through SectionHeaderViewHolder, using
 * layouts set in buildSectionParameters.
 */
package com.cylelix.lom.apps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.HomeSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;
import java.util.Map;

class AppSection extends StatelessSection {

    private final String header;
    private final List<Map<String, Object>> data;

    public AppSection(HomeSection section) {
        super(buildSectionParameters());

        this.header = section.getTitle();
        // The content is cast to a list of item maps, and each map is later handed unchanged to
        // AppItemViewHolder.bindData.
        this.data = (List<Map<String, Object>>) section.getContent();
    }

    /**
     * This is static because it runs inside the super(...) call, before any instance field exists.
     */
    private static SectionParameters buildSectionParameters(){
        return SectionParameters.builder()
                .itemResourceId(R.layout.view_item_app_section)
                .headerResourceId(R.layout.view_header_app_section)
                .build();
    }

    @Override
    public int getContentItemsTotal() {
        // One grid cell per map, so an empty content list gives a section with a header and no
        // items.
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new AppItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppItemViewHolder itemHolder = (AppItemViewHolder) holder;
        // Here position indexes into this section's own list, so it is used directly with
        // data.get.
        itemHolder.bindData(data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((SectionHeaderViewHolder) holder).bindData(header);
    }
}

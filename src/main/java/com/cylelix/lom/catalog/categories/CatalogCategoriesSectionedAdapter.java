/*
 * Shows a wrapped adapter's items with title rows among them. setSections works out the row of
 * each title in the combined list and keys the titles by that row in a SparseArray. Every adapter
 * callback first checks that array: a title row is handled here, and any other row goes to the
 * wrapped adapter at its unshifted position. Any change in the wrapped adapter or the sections
 * triggers a full refresh, so the stored rows are right only while the last sections given still
 * match the wrapped data.
 */
package com.cylelix.lom.catalog.categories;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.catalog.CatalogSectionSubCategoriesHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps an adapter and inserts section titles between its items. Positions seen by the
 * RecyclerView ("sectioned" positions) count the titles; sectionedPositionToPosition gives the
 * position in the wrapped adapter.
 */
public class CatalogCategoriesSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of title rows; it must differ from every type the wrapped adapter returns, or that
     * adapter's items of this type would be built and bound as titles.
     */
    private static final int SECTION_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keys are sectioned positions, appended in ascending order by setSections, which the early
     * break in sectionedPositionToPosition relies on.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    /**
     * A title shown before the item at firstPosition of the wrapped adapter.
     */
    public static class Section {
        final int firstPosition;
        final CharSequence title;
        /**
         * Set by setSections to firstPosition plus the number of titles sorted before this one.
         */
        int sectionedPosition;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public CatalogCategoriesSectionedAdapter(RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.baseAdapter = baseAdapter;
        // Changes of the wrapped adapter are passed on as a whole, since the titles move with them.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setSections(List<Section> newSections) {
        sections.clear();
        List<Section> sorted = new ArrayList<>(newSections);
        // Sorting a copy makes the caller's order irrelevant and lets the running offset count
        // only earlier titles; two sections with the same firstPosition get consecutive rows, both
        // before that item.
        Collections.sort(sorted, (lhs, rhs) -> Integer.compare(lhs.firstPosition, rhs.firstPosition));
        // Each title shifts the ones after it by one.
        int offset = 0;
        for (Section section : sorted) {
            // Example: titles at firstPosition 0 and 3 land on rows 0 and 4, because the first
            // title pushes item 3 down to row 4.
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    public int sectionedPositionToPosition(int sectionedPosition) {
        // A title row has no item in the wrapped adapter.
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each title at or before this row; with titles on rows 0 and 4, row 5
        // maps to item 3.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE : baseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            CatalogSectionSubCategoriesHeaderView headerView = new CatalogSectionSubCategoriesHeaderView(parent.getContext());
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        // Any other view type is created by the wrapped adapter, so its items keep their own
        // holders.
        return baseAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((CatalogSectionSubCategoriesHeaderView) holder.itemView).setTitle(sections.get(position).title.toString());
        } else {
            // The wrapped adapter only ever sees its own positions, never the shifted rows.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each title adds one row to the wrapped adapter's count.
        return baseAdapter.getItemCount() + sections.size();
    }
}

/*
 * Makes section headers fill a whole grid row while each item takes one column. The adapter and
 * the span count are captured in the constructor, so it must be built after both are set on the
 * RecyclerView, and a later change to the span count is not reflected.
 */
package com.cylelix.lom.apps;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final int maxSpanSize;
    private SectionedRecyclerViewAdapter sectionAdapter;

    SectionSpanSizeLookup(RecyclerView recyclerView) {
        sectionAdapter = (SectionedRecyclerViewAdapter)recyclerView.getAdapter();
        maxSpanSize = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    @Override
    public int getSpanSize(int position) {
        // With 3 columns, a header gets span 3 and each item gets 1, so items wrap three to a row
        // under their header.
        return sectionAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? maxSpanSize : 1;
    }

}

/*
 * Holds a section header's title view and scrolls the list to bring that header into view when the
 * header is tapped.
 */
package com.cylelix.lom.apps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder{
    private final HomeSectionHeaderView title;

    protected SectionHeaderViewHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.title);
        // The listener is set on the whole header row, not only on the title text.
        itemView.setOnClickListener(scrollToSection);
    }

    public void bindData(String header){
        this.title.setTitle(header);
    }

    private final View.OnClickListener scrollToSection = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time, so it still matches after items shift; the
            // parent is cast to RecyclerView because the row is attached directly to it.
            int position = getAdapterPosition();
            ((RecyclerView)itemView.getParent()).smoothScrollToPosition(position);
        }
    };
}

/*
 * Feeds CoachingToolbox rows to a RecyclerView. Each row is a TrainingToolboxItemView created in
 * code, and its holder keeps the bound item so that a tap can open it through NavigationUtils. The
 * list comes from setData and is shown in order.
 */
package com.cylelix.lom.trainingDetail.toolboxes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingToolboxesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Listens for taps on its whole row, and the item it opens is whatever setItem last received
     * during binding.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Object item;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setItem(Object item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Dispatch depends on the runtime type, so a tap does nothing when the item is null or
            // of any other type.
            if (this.item instanceof CoachingToolbox) {
                NavigationUtils.showCoaching(view.getContext(), (CoachingToolbox) this.item);
            }
            else if (this.item instanceof ToolboxCategory) {
                NavigationUtils.showToolboxCategory(view.getContext(), (ToolboxCategory) this.item, null);
            }
        }
    }

    private List<CoachingToolbox> data = new ArrayList<>();

    /**
     * Keeps the caller's list reference and redraws every row; a null list shows as empty through
     * getItemCount.
     */
    public void setData(List<CoachingToolbox> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = new TrainingToolboxItemView(parent.getContext());
        final RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        // Each row gets full width and a height taken from its content, so it spans the list.
        view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object object = this.data.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.setItem(object);
        TrainingToolboxItemView itemView = (TrainingToolboxItemView) itemHolder.itemView;
        // Every element must be a CoachingToolbox, because this cast throws for anything else.
        CoachingToolbox ct = (CoachingToolbox) object;
        itemView.configureWithCoachingToolbox(ct);
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

}

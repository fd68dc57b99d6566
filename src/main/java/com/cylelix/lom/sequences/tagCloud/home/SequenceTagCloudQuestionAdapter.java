/*
 * Builds the tag cloud home list from a mixed list: a Boolean marker row that renders the
 * start-button header, a localized caption String rendered as a section header, then one cell per
 * question. getItemViewType picks each row's kind from the runtime type of its entry, so the order
 * set in setData fixes the layout. Binding styles every row from the shared sequence field, which
 * stays null until setData runs. Each cell holder keeps its own question and sequence so that a
 * later tap opens the result fragment for that question.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.tagCloud.result.SequenceTagCloudResultFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class SequenceTagCloudQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HEADER_TYPE = 0;
    private static final int HEADER_BUTTON_TYPE = 1;
    private static final int CELL_TYPE = 2;

    /**
     * Boolean entries become the buttons header, String entries become section headers, and any
     * other entry is cast to SequenceTagCloudQuestionData when bound.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Used to style every row and handed to cell holders for navigation.
     */
    private SequenceTagCloud sequence;

    public void setData(List<SequenceTagCloudQuestionData> data, SequenceTagCloud tagCloud) {
        sequence = tagCloud;
        this.data.clear();
        // Only the type of this entry matters; its value is never read. With two questions the
        // list becomes [true, caption, q1, q2], so getItemCount is 4.
        this.data.add(true);
        this.data.add(LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.previousSessions.caption", tagCloud.getTrainingLanguage()));
        // A null or empty question list still leaves the two header rows.
        if (!CollectionUtils.isEmpty(data)) this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        if (viewType == HEADER_TYPE) {
            view = new SequenceTagCloudQuestionHeaderView(parent.getContext());
            viewHolder = new HeaderViewHolder(view);
        } else if(viewType == HEADER_BUTTON_TYPE){
            view = new SequenceTagCloudQuestionButtonsHeaderView(parent.getContext());
            viewHolder = new HeaderViewHolder(view);
        } else {
            view = new SequenceTagCloudQuestionItemView(parent.getContext());
            viewHolder = new CellViewHolder(view);
        }
        // Rows fill the parent's width and size their height to their content.
        view.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER_TYPE) {
            // The cast holds because getItemViewType returns HEADER_TYPE only for String entries.
            String title = (String)data.get(position);
            ((SequenceTagCloudQuestionHeaderView)holder.itemView).setTitle(title, StyleManager.styleManagerForSequence(sequence));
        }else if (getItemViewType(position) == HEADER_BUTTON_TYPE){
            ((SequenceTagCloudQuestionButtonsHeaderView)holder.itemView).configureWithSequence(sequence);
        } else {
            SequenceTagCloudQuestionData questionData = (SequenceTagCloudQuestionData)data.get(position);
            ((SequenceTagCloudQuestionItemView)holder.itemView).configureWithQuestion(questionData, StyleManager.styleManagerForSequence(sequence));
            ((CellViewHolder)holder).setData(questionData, sequence);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        // String is checked before Boolean; every other entry falls through to CELL_TYPE.
        if (item instanceof String) {
            return HEADER_TYPE;
        }
        if (item instanceof Boolean){
            return HEADER_BUTTON_TYPE;
        }
        return CELL_TYPE;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Registers itself as its view's click listener once, at construction; setData only changes
     * what a later click opens.
     */
    private static class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SequenceTagCloud sequence;
        private SequenceTagCloudQuestionData data;

        private CellViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setData(SequenceTagCloudQuestionData data, SequenceTagCloud sequence) {
            this.data = data;
            this.sequence = sequence;
        }

        @Override
        public void onClick(View view) {
            // Opens the result for the sequence and question from the most recent setData call.
            NavigationUtils.showFragment(SequenceTagCloudResultFragment.newInstance(sequence, data));
        }
    }

    /**
     * Header views are configured through holder.itemView, so this holder only wraps the view.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

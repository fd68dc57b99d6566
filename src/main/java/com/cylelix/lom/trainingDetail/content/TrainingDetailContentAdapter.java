/*
 * Feeds a RecyclerView with one mixed list of objects, where each element's Java type picks its
 * row kind. Strings and coachings become section headers, and sequences, toolboxes and toolbox
 * categories become clickable items. An Integer marks the toolbox header and a Boolean marks the
 * live-session row. Callers fill the list through one of the two setData methods; getItemViewType
 * then maps each element to a type constant, onCreateViewHolder builds the matching view, and
 * onBindViewHolder configures it from the same element. Item rows keep their element in an
 * ItemViewHolder so that a tap can open the matching screen.
 */
package com.cylelix.lom.trainingDetail.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.summary.SummaryCoachingData;
import com.cylelix.lom.trainingDetail.summary.SummarySequenceData;
import com.cylelix.lom.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// This Adapter displays the right list, according to the given data, for all the possible sources
public class TrainingDetailContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; TYPE_HEADER is public so the fragment can test
     * whether the first row is a header.
     */
    public static final int TYPE_HEADER = 0;
    private static final int TYPE_SEQUENCE = 1;
    private static final int TYPE_TOOLBOX = 2;
    private static final int TYPE_TOOLBOX_CATEGORY = 3;
    private static final int TYPE_TOOLBOX_HEADER = 4;
    private static final int TYPE_NEXT_ACTIVITY = 5;
    private static final int TYPE_LIVE_SESSION = 6;

    /**
     * Element order is display order, and the Boolean and Integer markers sit among the model
     * objects as rows of their own.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Read only when binding the live-session row.
     */
    private Training training;

    /**
     * Replaces the rows with the given elements, prefixed by a Boolean marker that yields the
     * live-session row when the training has live sessions enabled and onlyToolboxes is false. The
     * adapter copies the elements into its own list, so later clearing of the caller's list does
     * not empty the adapter.
     */
    public void setData(Training training, List<Object> data, boolean onlyToolboxes) {
        this.training = training;
        this.data = new ArrayList<>();
        if (training.isLiveEnabled() && !onlyToolboxes) {
            this.data.add(true);
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Builds rows from a JSON summary: the "coachings" array is decoded with Gson, and each entry
     * whose type is not "toolbox" (in any letter case) adds a header followed by its sequences. No
     * live-session marker is added on this path.
     */
    public void setData(Training training, JSONObject jsonData) {
        this.training = training;
        data = new ArrayList<>();

        Gson gson = new Gson();
        JSONArray coachingsArray = jsonData.optJSONArray("coachings");
        SummaryCoachingData[] dataAsArray = gson.fromJson(coachingsArray.toString(), SummaryCoachingData[].class);
        List<SummaryCoachingData> coachings = Arrays.asList(dataAsArray);
        for (SummaryCoachingData coaching : coachings) {
            if (!"toolbox".equalsIgnoreCase(coaching.getType())) {
                data.add(coaching);
                // Sequences follow their coaching directly so they render under its header.
                data.addAll(coaching.getSequences());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = data.get(position);

        // CoachingToolbox is tested before Coaching because it is a Coaching subtype (the fragment
        // sorts toolboxes with a Coaching comparator); reversing these checks would render
        // toolboxes as headers.
        if (item instanceof  CoachingToolbox) {
            return TYPE_TOOLBOX;
        }
        else if (item instanceof ToolboxCategory) {
            return TYPE_TOOLBOX_CATEGORY;
        }
        else if (item instanceof String || item instanceof Coaching || item instanceof SummaryCoachingData) {
            return TYPE_HEADER;
        }
        else if (item instanceof Sequence || item instanceof SummarySequenceData) {
            return TYPE_SEQUENCE;
        }
        else if (item instanceof Integer) {
            return TYPE_TOOLBOX_HEADER;
        }
        else if (item instanceof  Boolean) {
            return TYPE_LIVE_SESSION;
        }
        // Any other element falls through to TYPE_NEXT_ACTIVITY, which gets a plain header view
        // and no binding.
        return TYPE_NEXT_ACTIVITY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        HeaderViewHolder holder;

        // Header, live-session and toolbox-header rows use the plain holder; the three clickable
        // kinds use ItemViewHolder so taps can navigate. Unknown types, including
        // TYPE_NEXT_ACTIVITY, get a header view.
        switch (viewType) {
            case TYPE_HEADER:
            default:
                view = new TrainingDetailContentHeaderView(parent.getContext());
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_LIVE_SESSION:
                view = new TrainingDetailContentLiveSessionView(parent.getContext());
                holder = new HeaderViewHolder(view);
                break;

            case TYPE_TOOLBOX_HEADER:
                view = new TrainingDetailContentItemToolboxHeaderView(parent.getContext());
                holder = new HeaderViewHolder(view);
                break;

            case TYPE_TOOLBOX_CATEGORY:
            case TYPE_SEQUENCE:
            case TYPE_TOOLBOX:
                view = new TrainingDetailContentItemView(parent.getContext());
                holder = new ItemViewHolder(view);
                break;
        }
        // Every row spans the full width and wraps its height.
        view.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object item = data.get(position);
        // True only for the final row, e.g. position 4 in a list of 5; passed to sequence rows.
        boolean isLast = data.size() == position + 1;
        switch (holder.getItemViewType()) {
            // Titles and full coachings render enabled, while summary coachings pass enabled
            // false, which the header view styles as disabled.
            case TYPE_HEADER:
                if (item instanceof String) {
                    ((TrainingDetailContentHeaderView) holder.itemView).configureWithTitle((String) data.get(position), true);
                }
                else if (item instanceof Coaching) {
                    ((TrainingDetailContentHeaderView) holder.itemView).configureWithCoaching((Coaching) data.get(position), true);
                }
                else if (item instanceof SummaryCoachingData) {
                    ((TrainingDetailContentHeaderView) holder.itemView).configureWithTitle(((SummaryCoachingData) data.get(position)).getName(), false);
                }
                break;

            case TYPE_LIVE_SESSION:
                ((TrainingDetailContentLiveSessionView) holder.itemView).configureWithTraining(training);
                break;

            case TYPE_SEQUENCE:
                if (item instanceof  Sequence) {
                    Sequence sequence = (Sequence) item;
                    ((TrainingDetailContentItemView) holder.itemView).configureWithSequence(sequence, isLast);
                    ((ItemViewHolder) holder).setItem(sequence);
                }
                else if (item instanceof SummarySequenceData) {
                    // Summary sequences clear the holder's item, so tapping that row, even after
                    // recycling, does nothing.
                    SummarySequenceData data = (SummarySequenceData) item;
                    ((TrainingDetailContentItemView) holder.itemView).configureWithData(data, isLast);
                    ((ItemViewHolder) holder).setItem(null);
                }
                break;

            case TYPE_TOOLBOX:
                CoachingToolbox toolbox = (CoachingToolbox) data.get(position);
                ((TrainingDetailContentItemView) holder.itemView).configureWithCoachingToolbox(toolbox);
                ((ItemViewHolder) holder).setItem(toolbox);
                break;

            case TYPE_TOOLBOX_CATEGORY:
                ToolboxCategory toolboxCategory = (ToolboxCategory) data.get(position);
                ((TrainingDetailContentItemView) holder.itemView).configureWithToolboxCategory(toolboxCategory);
                ((ItemViewHolder) holder).setItem(toolboxCategory);
                break;

            // The toolbox header view draws itself when built, so there is nothing to bind.
            case TYPE_TOOLBOX_HEADER:
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if the list is null.
        return data == null ? 0 : data.size();
    }

    /**
     * Plain holder for rows that react to no taps.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The click listener is installed once per view, and setItem replaces the target on every
     * bind, so a recycled row navigates to the element it currently shows.
     */
    static class ItemViewHolder extends HeaderViewHolder implements View.OnClickListener{

        private Object item;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setItem(Object item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A null item, as set for summary sequences, disables navigation.
            if (item == null) {
                return;
            }

            if (item instanceof Sequence) {
                // A locked coaching's sequence opens only once its coaching can be launched.
                Coaching coaching = ((Sequence) item).getCoaching();
                if (coaching == null || coaching.canBeLaunch(v.getContext())) {
                    NavigationUtils.showSequence(v.getContext(), (Sequence) item);
                }
            }
            else if (item instanceof  CoachingToolbox) {
                NavigationUtils.showCoaching(v.getContext(), (CoachingToolbox) item);
            }
            else if (item instanceof  ToolboxCategory) {
                NavigationUtils.showToolboxCategory(v.getContext(), (ToolboxCategory) item, null);
            }
        }
    }

}

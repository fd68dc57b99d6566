/*
 * Binds tag cloud word rows into a RecyclerView, each row a SequenceTagCloudWordItemView
 * configured from one SequenceTagCloudWordData and the sequence's training language. Each holder
 * keeps the data it last showed so its click handler can read it. Rows not flagged as results
 * pulse when tapped, show deletion when the word is the user's own, and post a click event on the
 * default EventBus.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists tag cloud words using stable ids. setData keeps a copy of the list, as the fragment changes
 * its list before the adapter hears of it.
 */
public class SequenceTagCloudWordAdapter extends RecyclerView.Adapter<SequenceTagCloudWordAdapter.ViewHolder> {

    private AssetsManager assetsManager;
    private StyleManager styleManager;
    private Sequence sequence;
    /**
     * Starts empty. setData may replace it with null, which getItemCount reports as zero rows.
     */
    private List<SequenceTagCloudWordData> data = new ArrayList<>();

    public SequenceTagCloudWordAdapter(StyleManager styleManager, AssetsManager assetsManager, Sequence sequence) {
        this.assetsManager = assetsManager;
        this.styleManager = styleManager;
        this.sequence = sequence;
        // Stable ids make RecyclerView call getItemId, so every row must carry a non-null id.
        setHasStableIds(true);
    }

    public void setData(List<SequenceTagCloudWordData> data) {
        // A null list is kept as null instead of being copied.
        this.data = data == null ? null : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SequenceTagCloudWordItemView view = new SequenceTagCloudWordItemView(parent.getContext());

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SequenceTagCloudWordData wordData = data.get(position);
        ((SequenceTagCloudWordItemView) holder.itemView).configure(styleManager, assetsManager, wordData, sequence.getTrainingLanguage());

        // The data is kept on the holder because onClick gets no position; it reads this data when
        // the row is tapped.
        holder.setData(wordData);

        // full width, wrapped height
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the word id's int hashCode widened to long, so two ids with equal hash
        // codes give equal item ids.
        return data.get(position).id.hashCode();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SequenceTagCloudWordData data;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setData(SequenceTagCloudWordData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Result rows ignore taps entirely: no animation, no deletion and no event.
            if (!data.isResults) {
                ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f));
                // One reversed repeat grows the row to 110% over 200 ms and shrinks it back over
                // another 200 ms, 400 ms in all.
                scaleAnimation.setRepeatCount(1);
                scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
                scaleAnimation.setDuration(200);

                scaleAnimation.start();

                // show deletion if own word
                if (data.isOwnWord) {
                    ((SequenceTagCloudWordItemView) itemView).showDeletion();
                }
                EventBus.getDefault().post(new SequenceTagCloudSuggestionClickedEvent(data));
            }
        }
    }

    /**
     * Posted by ViewHolder.onClick with the tapped row's data.
     */
    public static class SequenceTagCloudSuggestionClickedEvent {
        SequenceTagCloudWordData data;

        public SequenceTagCloudSuggestionClickedEvent(SequenceTagCloudWordData data) {
            this.data = data;
        }
    }
}

/*
 * Binds tag-cloud images into a recycler view, one item view per image, each showing a title and
 * the picture. Data arrives through setData, which also supplies the sequence whose style manager
 * styles each cell. Each holder remembers the image path from its last bind, so a tap opens that
 * image full screen.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceTagCloudResultImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Sequence sequence;
    private SequenceTagCloudQuestionData data;

    /**
     * Replaces both references and redraws every row. Passing null data shows an empty list.
     */
    public void setData(SequenceTagCloudQuestionData data, Sequence sequence) {
        this.sequence = sequence;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SequenceTagCloudResultImagesItemView view = new SequenceTagCloudResultImagesItemView(parent.getContext());
        RecyclerView.ViewHolder holder = new CellViewHolder(view);
        // Full width and content height, so the cell fills its grid column.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on getItemCount: a position exists only when data and its images are non-null.
        // Holders are recycled, so the stored image path is overwritten on every bind to keep
        // clicks pointing at the image shown.
        SequenceTagCloudQuestionData.TagCloudImage currentImage = data.images.get(position);
        ((SequenceTagCloudResultImagesItemView) holder.itemView).configure(currentImage.title, currentImage.image, StyleManager.styleManagerForSequence(sequence));
        ((CellViewHolder) holder).setData(currentImage.image);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either the data or its image list is null, which lets the fragment show
        // its placeholder.
        if (data != null && data.images != null) {
            return data.images.size();
        }
        return 0;
    }

    /**
     * Listens for clicks on its own item view and opens the image stored by the latest setData.
     */
    private static class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String image;

        private CellViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setData(String image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // If no bind has happened yet, image is null and that null is passed on.
            NavigationUtils.showFullScreenImage(AssetsManager.Companion.sharedInstance(), image);
        }
    }
}

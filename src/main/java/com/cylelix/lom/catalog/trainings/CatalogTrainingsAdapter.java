/*
 * Feeds Realm training records into a horizontal list of CatalogTrainingView cards. Because it is
 * created with auto-update on, the Realm adapter refreshes the list when the passed collection
 * changes. Each bind converts the record to a Training and configures the card with its category
 * shown. It also attaches a click handler that logs an event and opens the training.
 */
package com.cylelix.lom.catalog.trainings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Map;

public class CatalogTrainingsAdapter extends RealmRecyclerViewAdapter<RealmTraining, CatalogTrainingsAdapter.TrainingViewHolder> {

    /**
     * -1 means not read yet; the width is read from resources on the first holder creation and
     * reused afterwards.
     */
    private int cellWidth = -1;

    public CatalogTrainingsAdapter(OrderedRealmCollection<RealmTraining> data) {
        super(data, true);
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (cellWidth == -1) {
            cellWidth = parent.getResources().getDimensionPixelSize(R.dimen.multi_home_training_cell_width);
        }

        CatalogTrainingView view = new CatalogTrainingView(parent.getContext());
        TrainingViewHolder holder = new TrainingViewHolder(view);
        // Every card gets the fixed cell width and fills the list's height.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(cellWidth, TableRow.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(TrainingViewHolder holder, int position) {
        // The record is converted through EntitiesFactory and cast, so the factory must return a
        // Training for RealmTraining objects.
        final Training training = (Training) EntitiesFactory.entityForRealmObject(getItem(position));
        ((CatalogTrainingView) holder.itemView).configureWithTraining(training, true);
        // The listener is replaced on every bind and captures this position's training, so a
        // recycled card opens the training it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", params, false);
                NavigationUtils.showTraining(view.getContext(), training);
            }
        });
    }

    static class TrainingViewHolder extends RecyclerView.ViewHolder {
        TrainingViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds a Realm collection of trainings to catalog cells for the publisher grid. Passing
 * autoUpdate as true lets the Realm base adapter follow changes to the collection. At bind time
 * each row resolves its Realm object to a Training through the factory and configures the cell
 * with it. A tap on the cell logs a navigation event and then opens that training.
 */
package com.cylelix.lom.publisher

import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.catalog.trainings.CatalogTrainingView
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class PublisherTrainingsAdapter(data: OrderedRealmCollection<RealmTraining>) : RealmRecyclerViewAdapter<RealmTraining, PublisherTrainingsAdapter.TrainingViewHolder>(data, true) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrainingViewHolder {
        val view = CatalogTrainingView(viewGroup.context)
        // MATCH_PARENT width makes each cell fill the grid span assigned to it.
        val cellLayoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        view.layoutParams = cellLayoutParams
        return TrainingViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: TrainingViewHolder, i: Int) {
        val item = getItem(i)
        // The nullable cast passes a possible null to configureWithTraining, but the click handler
        // force-unwraps it, so tapping needs a non-null Training.
        val training = EntitiesFactory.entityForRealmObject(item) as Training?
        val catalogTrainingView = viewHolder.itemView as CatalogTrainingView
        catalogTrainingView.configureWithTraining(training, true)
        // The listener is reset on every bind, so a recycled view opens the training currently
        // bound to it.
        catalogTrainingView.setOnClickListener {
            EventsTrackingManager.sharedInstance().trackEvent(
                "TrainingFromHome",
                "Navigation",
                CollectionUtils.orderedMapFromPairs(
                    "training", training!!.uid
                ), false)
            NavigationUtils.showTraining(it.context, training)
        }
    }

    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

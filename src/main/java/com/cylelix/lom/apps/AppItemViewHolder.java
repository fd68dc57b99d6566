/*
 * Binds one app-grid item map to a HomeUtilItemView and acts on taps according to the item's
 * "type" string. bindData stores the type and the nested "data" map, and the click listener reads
 * both later, so bindData must run before a tap is handled. Training items look up a Training by
 * id, navigate to it with bundle options taken from the nested "options" map, and track an event.
 * Link and openURL items pass the nested map to OpenUrlManager, and database items mail the Realm
 * database. Any other type does nothing on tap.
 */
package com.cylelix.lom.apps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.DebugUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.openUrl.OpenUrlManager;

import java.util.Map;

class AppItemViewHolder extends RecyclerView.ViewHolder {

    private static final String DATA_KEY = "data";
    private static final String DATA_TRAINING_ID_KEY = "trainingId";
    private static final String OPTIONS_KEY = "options";
    private static final String TYPE_KEY = "type";

    private static final String TYPE_TRAINING = "training";
    private static final String TYPE_LINK = "link";
    private static final String TYPE_OPEN_URL = "openURL";
    private static final String TYPE_DATABASE = "database";

    /**
     * Set by extractValues on each bind; because holders are recycled, these fields always hold
     * the values of the item bound most recently.
     */
    private String type;
    private Map<String, Object> dataObject;

    private final HomeUtilItemView app;

    public AppItemViewHolder(View itemView) {
        super(itemView);
        app = itemView.findViewById(R.id.app);
        // The listener is attached once, but it reads type and dataObject when the tap happens, so
        // it acts on whatever item is bound at that moment.
        app.setOnClickListener(appItemClickListener);
    }

    public void bindData(Map<String, Object> data){
        app.configureWithMap(data);
        extractValues(data);
    }

    private void extractValues(Map<String, Object> data) {
        this.type = ValuesUtils.stringFromObject(data.get(TYPE_KEY));
        // The nested map is kept as it is, and each branch of the click listener reads its own
        // keys from it.
        this.dataObject = (Map<String, Object>) data.get(DATA_KEY);
    }

    private final View.OnClickListener appItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(TYPE_TRAINING.equals(type)){
                String trainingId = ValuesUtils.stringFromObject(dataObject.get(DATA_TRAINING_ID_KEY));
                // When the id is missing or empty, the tap is ignored and no alert is shown.
                if(!TextUtils.isEmpty(trainingId)){
                    Training training = (Training) EntitiesFactory.entityForUID("Training", trainingId);
                    // A null result means no Training with this id was found, and the user sees
                    // the localized no-access caption instead.
                    if(training != null){
                        Bundle options = CollectionUtils.bundleFromMap((Map<String, Object>) dataObject.get(OPTIONS_KEY));
                        NavigationUtils.showTraining(view.getContext(), training, options);

                        // The tracking payload holds a single pair that maps "training" to the
                        // entity's uid.
                        Map<String, String> itemDataMap = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", itemDataMap, false);
                    }
                    else{
                        AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("MessagesViewController.trainingMessages.noAccess.caption"));
                    }
                }
            }
            else if(TYPE_LINK.equals(type)){
                // Link and openURL items differ only in which OpenUrlManager entry point receives
                // the nested data map.
                OpenUrlManager.sharedInstance().openFromLink(view.getContext(), dataObject, 2);
            }
            else if(TYPE_OPEN_URL.equals(type)){
                OpenUrlManager.sharedInstance().openFromOpenURL(view.getContext(), dataObject, 2);
            }
            else if(TYPE_DATABASE.equals(type)){
                DebugUtils.sendRealmDatabaseByMail(view.getContext());
            }
        }
    };

}

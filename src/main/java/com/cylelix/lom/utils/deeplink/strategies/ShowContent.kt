/*
 * Handles the "showcontent" deeplink by opening the Training whose id is in the bundle's
 * "training" key. A missing id and an unknown training show the same no-access message. When the
 * deeplink came from login, the training is flagged before navigation, and the whole bundle is
 * forwarded to the training screen.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.localization.LocalizationManager

object ShowContent : DeeplinkStrategy {
    override val action = "showcontent"

    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing ShowContent")
        val trainingId = options.getString("training")
        // TextUtils.isEmpty is true for both null and "", so either value takes this alert path.
        if(TextUtils.isEmpty(trainingId)) {
            AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("MessagesViewController.trainingMessages.noAccess.caption"))
        }
        else {
            val training = EntitiesFactory.entityForUID("Training", trainingId) as Training?
            if(training == null) {
                AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("MessagesViewController.trainingMessages.noAccess.caption"))
            }
            else {
                val origin = options.getString("options_origin")
                // The comparison ignores case, so "OPTIONS_ORIGIN_FROM_LOGIN" matches as well.
                if(origin != null && origin.equals("options_origin_from_login", ignoreCase = true)) {
                    // Both flag writes sit between beginTransaction and commitTransaction on the
                    // default Realm, so they are committed together before the screen opens.
                    RealmManager.sharedInstance().defaultRealm.beginTransaction()
                    training.isProgressSynced = false
                    training.isAccessible = true
                    RealmManager.sharedInstance().defaultRealm.commitTransaction()
                }

                NavigationUtils.showTraining(context, training, options)
            }
        }
    }
}

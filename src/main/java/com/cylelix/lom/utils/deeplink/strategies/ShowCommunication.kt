/*
 * Handles the "showcommunication" deeplink by opening the communication whose UID is in the
 * bundle. A locally known entity is opened directly. Otherwise, when the context is an
 * AbstractMainActivity, the communication is refreshed from the server behind a blocking loader
 * and looked up again once the refresh emits.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

object ShowCommunication : DeeplinkStrategy {
    override val action = "showcommunication"

    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing ShowCommunication")
        // uid may be null if the bundle lacks "communication"; it is passed as is to both the
        // local lookup and the refresh.
        val uid = options.getString("communication")
        val communication = EntitiesFactory.entityForUID("Communication", uid) as Communication?

        if(communication == null && context is AbstractMainActivity)
        {
            (context as AbstractActivity).manageObservable(
                    Wall.refreshCommunication(uid)
                            .doOnSubscribe {
                                DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading"))
                            }
                            .doOnNext {
                                // The refresh result itself is not used; the entity is read back
                                // from EntitiesFactory, and if it is still absent nothing opens
                                // and no alert appears.
                                EntitiesFactory.entityForUID<Communication>("Communication", uid)?.let {
                                    // This path passes 4 as the last argument, while the direct
                                    // path below passes 0.
                                    NavigationUtils.showCommunications(context, it as Communication, 4)
                                }
                            }
                            .doOnError { AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message")) }
                            .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                            .subscribeWith(SimpleDisposableObserver())
            )
        }
        else
        {
            NavigationUtils.showCommunications(context, communication, 0)
        }
    }
}

/*
 * A shared Runnable that posts a new HideLoadingEvent on the default EventBus whenever run.
 */
package com.cylelix.lom.tos

import com.cylelix.lom.events.loading.HideLoadingEvent
import org.greenrobot.eventbus.EventBus

internal object HideLoadingRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(HideLoadingEvent())
    }
}

/*
 * Handles the executehook deeplink. It takes the hook name from the options, turns the other
 * options into a JSON body and sends it through Webhook.hook. A blocking loading dialog is shown
 * while the request runs, and an error alert appears if it fails.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Webhook
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.json.JSONObject

object ExecuteHook: DeeplinkStrategy {
    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing ExecuteHook")
        val hook = options.getString("hook")
        // A missing or empty hook shows the network error alert and sends nothing.
        if (TextUtils.isEmpty(hook)) {
            AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"))
            return
        }
        // Works on a copy so the caller's options Bundle keeps its hook and name entries.
        val body = Bundle(options)
        body.remove("hook")
        body.remove("name")

        val jsonBody = JSONObject()
        body.keySet().forEach {
            // For options {hook=h, name=n, a=1} the body is {"a":1}; putOpt skips null values.
            jsonBody.putOpt(it, body[it])
        }


        (context as AbstractActivity).manageObservable(Webhook.hook(hook, jsonBody)
            .doOnSubscribe {
                DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading"))
            }.doOnError {
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"))
            }.doAfterTerminate {
                DialogUtils.sharedInstance().hideBlockingProcessing(context)
            }.subscribeWith(SimpleDisposableObserver<Any>()))
    }

    override val action: String
        get() = "executehook"
}

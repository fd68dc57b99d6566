/*
 * Handles the qrcode deeplink by opening the QR code scanner through NavigationUtils; the options
 * Bundle is not read.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.utils.NavigationUtils

object QRCode : DeeplinkStrategy {
    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing QRCode")
        NavigationUtils.showQRCodeScanner(context)
    }

    override val action: String
        get() = "qrcode"
}

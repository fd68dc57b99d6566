package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

/**
 * Handles one deep link, chosen by the lower-cased "name" option of the link.
 */
interface DeeplinkStrategy {
    /**
     * Matched against the link's lower-cased "name" option, so keep it lower-case.
     */
    val action: String

    fun execute(context: Context, options: Bundle)
}

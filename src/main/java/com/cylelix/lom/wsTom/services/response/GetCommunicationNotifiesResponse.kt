/*
 * Wraps Meta and a nested Notify whose boolean Gson reads from the "notifies" key inside
 * "response".
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

class GetCommunicationNotifiesResponse(
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: Notify
) {
    class Notify(@SerializedName("notifies") val notifies: Boolean)
}

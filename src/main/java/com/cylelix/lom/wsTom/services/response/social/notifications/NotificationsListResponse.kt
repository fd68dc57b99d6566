/*
 * Pairs the meta block with the notification listing, matching the meta/response JSON envelope
 * that Gson reads.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.Meta

data class NotificationsListResponse (
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: NotificationsList
)

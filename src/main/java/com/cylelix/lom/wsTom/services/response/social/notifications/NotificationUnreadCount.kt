/*
 * Holds the unread notification count from the JSON field count.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName

data class NotificationUnreadCount(
    @SerializedName("count") val count: Int
)

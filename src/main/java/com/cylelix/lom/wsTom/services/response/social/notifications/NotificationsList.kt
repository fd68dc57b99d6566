/*
 * Holds a page of notification items together with the offset, limit and totalCount values sent
 * with them.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName

data class NotificationsList(
    @SerializedName("offset") val offset: Int,
    @SerializedName("limit") val limit: Int,
    @SerializedName("totalCount") val totalCount: Int,
    @SerializedName("items") val items: List<Notification>
)

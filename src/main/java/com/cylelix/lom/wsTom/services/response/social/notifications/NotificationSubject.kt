/*
 * Carries only the identifier of the item a notification refers to.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName

data class NotificationSubject(
    @SerializedName("identifier") val identifier: String
)

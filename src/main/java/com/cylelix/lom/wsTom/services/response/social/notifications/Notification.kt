/*
 * Models one notification as Gson reads it from JSON: its senders, the subject it points to, and a
 * read flag. Because read is a var, it can be changed in place.
 */
package com.cylelix.lom.wsTom.services.response.social.notifications

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Author

data class Notification(
    @SerializedName("identifier") val identifier: String,
    @SerializedName("message") val message: String,
    @SerializedName("creationDate") val creationDate: String,
    @SerializedName("notificationType") val notificationType: String,
    @SerializedName("senders") val senders: List<Author>,
    @SerializedName("subject") val subject: NotificationSubject,
    @SerializedName("read") var read: Boolean
) {
    /**
     * Fixed strings to compare against notificationType.
     */
    companion object {
        const val LIKE = "Like"
        const val REPLY = "Reply"
        const val MENTION = "Mention"
    }
}

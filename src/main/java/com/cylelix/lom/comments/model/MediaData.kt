/*
 * Base type for attachment media that can render a view and convert back to an Attachments; the
 * companion dispatches on content type, and only "text/html" yields a LinkMediaData.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.ViewGroup
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.response.social.Attachments

abstract class MediaData {
    abstract fun createView(context: Context): ViewGroup
    abstract fun createAttachment(): Attachments

    companion object {
        fun createMediaFromAttachment(attachment: Attachments): MediaData? {
            when(attachment.contentType) {
                "text/html" -> return LinkMediaData.createMedia(attachment)
                // images and videos have no media representation
                "image/png", "video/mpeg" -> {}
            }
            // Reached for images, videos and unknown types alike, so only links produce media.
            return null
        }

        fun generateClickAction(context: Context, attachment: Attachments) {
            // Only links react: they open the URL and title in the in-app browser, and other types
            // do nothing.
            when(attachment.contentType) {
                "text/html" -> {
                    val media = LinkMediaData.createMedia(attachment)
                    NavigationUtils.showUrlInAppBrowser(context, media.url, media.title, true, true)
                }
                "image/png", "video/mpeg" -> {}
            }
        }
    }
}

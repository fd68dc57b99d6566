/*
 * Wraps a link preview (a url plus an optional title, description and image URL) as MediaData,
 * converts it to and from an Attachments record, and builds a LinkPreviewView to display it.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.ViewGroup
import com.cylelix.lom.comments.views.LinkPreviewView
import com.cylelix.lom.wsTom.services.response.social.Attachments
import java.util.UUID

data class LinkMediaData(val url: String, val title: String?, val description: String?, val imageURL: String?) : MediaData() {
    override fun createAttachment(): Attachments {
        // Each call makes a fresh random UUID string, so two attachments built from the same data
        // differ in that field.
        return Attachments( "text/html", url, UUID.randomUUID().toString(), title, description, imageURL)
    }

    override fun createView(context: Context): ViewGroup {
        val linkPreview = LinkPreviewView(context)
        linkPreview.bind(this)
        return linkPreview
    }

    companion object {
        fun createMedia(attachment: Attachments): LinkMediaData {
            return LinkMediaData(attachment.url, attachment.previewTitle, attachment.previewDescription, attachment.previewThumbnail)
        }
    }
}

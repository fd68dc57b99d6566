/*
 * Gson maps a link-preview reply's "meta" and "response" keys into Meta and LinkPreview.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.LinkPreview

data class GetLinkPreviewResponse (
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: LinkPreview
)

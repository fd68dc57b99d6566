/*
 * Gson maps a single-comment reply's "meta" and "response" keys into Meta and Comment.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.Comment

data class GetCommentResponse (
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: Comment
)

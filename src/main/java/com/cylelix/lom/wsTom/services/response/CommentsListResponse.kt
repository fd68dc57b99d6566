/*
 * Gson maps the top-level "meta" and "response" keys of a comment-list reply into Meta and
 * CommentsList.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.social.CommentsList

data class CommentsListResponse (
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: CommentsList
)

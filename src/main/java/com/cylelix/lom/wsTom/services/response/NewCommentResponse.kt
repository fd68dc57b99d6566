/*
 * Gson reads the created comment's "identifier" key into the property uid, so Kotlin callers use
 * uid. lastModificationDate stays the raw string from the server.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

class NewCommentResponse(
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: NewComment
) {
    class NewComment(
            @SerializedName("identifier") val uid: String,
            @SerializedName("lastModificationDate") val lastModificationDate: String
    )
}

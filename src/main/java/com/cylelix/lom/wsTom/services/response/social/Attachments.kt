/*
 * A comment attachment read by Gson that Android can pass in a Parcel. writeToParcel writes the
 * six fields as strings in declaration order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two lists must change
 * together. The first three fields are read with !!, so they must have been written non-null; the
 * preview fields may be null.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A comment attachment; for a link ("text/html") the preview fields describe the linked page.
 */
data class Attachments(
        @SerializedName("contentType")
        val contentType: String,
        @SerializedName("url")
        val url: String,
        @SerializedName("identifier")
        val identifier: String,
        @SerializedName("previewTitle")
        val previewTitle: String?,
        @SerializedName("previewDescription")
        val previewDescription: String?,
        @SerializedName("previewThumbnailUrl")
        val previewThumbnail: String?
) : Parcelable {
    /**
     * Reads in writeToParcel order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * The order here is the only layout the Parcel has. Adding or moving a field without the same
     * change in the Parcel constructor shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(url)
        parcel.writeString(identifier)
        parcel.writeString(previewTitle)
        parcel.writeString(previewDescription)
        parcel.writeString(previewThumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachments> {
        override fun createFromParcel(parcel: Parcel): Attachments {
            return Attachments(parcel)
        }

        override fun newArray(size: Int): Array<Attachments?> {
            return arrayOfNulls(size)
        }
    }
}

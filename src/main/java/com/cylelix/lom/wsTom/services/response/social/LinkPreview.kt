/*
 * Holds a link preview read from JSON by Gson and makes it Parcelable so it can be passed between
 * Android components. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkPreview(
    @SerializedName("contentType") val contentType: String,
    @SerializedName("previewTitle") val previewTitle: String?,
    @SerializedName("previewDescription") val previewDescription: String?,
    @SerializedName("previewThumbnailUrl") val previewThumbnail: String?
): Parcelable {
    /**
     * Reads the four strings back in the order writeToParcel wrote them. The !! throws if
     * contentType comes back null.
     */
    constructor(source: Parcel): this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentType)
        dest.writeString(previewTitle)
        dest.writeString(previewDescription)
        dest.writeString(previewThumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which the companion's name
     * supplies.
     */
    companion object CREATOR: Parcelable.Creator<LinkPreview> {
        override fun createFromParcel(source: Parcel) = LinkPreview(source)
        override fun newArray(size: Int) = arrayOfNulls<LinkPreview>(size)
    }

}

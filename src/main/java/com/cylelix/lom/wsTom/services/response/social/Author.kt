/*
 * A learner as the social API sends it, read by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor, used by CREATOR.createFromParcel, handle
 * the six fields in the same order, each as a string. Only identifier must be non-null when read
 * back, because of its !!; the other five may be null.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A comment's author or a notification's sender, as the social API describes a learner.
 */
data class Author(
        @SerializedName("identifier")
        val identifier: String,
        @SerializedName("avatar")
        val avatar: String?,
        @SerializedName("firstname")
        val firstname: String?,
        @SerializedName("lastname")
        val lastname: String?,
        @SerializedName("displayName")
        val displayName: String?,
        @SerializedName("email")
        val email: String?
) : Parcelable {
    /**
     * Reads in writeToParcel order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Keep this order matched with the Parcel constructor. A Parcel stores no field names, so a
     * mismatch silently swaps values such as firstname and lastname.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(avatar)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(displayName)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one reaction total for a comment: its type, how many there are, and whether the current
 * user made one. It is read from JSON through Gson and passed as a Parcelable, with the parcel
 * constructor reading fields in the same order that writeToParcel writes them.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Counters(
        @SerializedName("reactionType")
        val reactionType: String,
        @SerializedName("count")
        var count: Int,
        @SerializedName("selfReacted")
        var selfReacted: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reactionType)
        parcel.writeInt(count)
        parcel.writeByte(if (selfReacted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Counters> {
        override fun createFromParcel(parcel: Parcel): Counters {
            return Counters(parcel)
        }

        override fun newArray(size: Int): Array<Counters?> {
            return arrayOfNulls(size)
        }

        /**
         * These values are matched against reactionType by Comment's counter helpers, though those
         * helpers never read REPORTING.
         */
        const val REPORTING = "Reporting"
        const val COMMENT = "Comment"
        const val LIKE = "Like"
    }
}

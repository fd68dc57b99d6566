/*
 * Models one social comment that is read from JSON through Gson names and passed between Android
 * components as a Parcelable. The companion object is the Parcelable creator. Reaction totals live
 * in the counters list, keyed by the Counters type constants, which the like, comment and reply
 * helpers read or update. The companion's merge helpers copy fields from a newer comment into an
 * existing one in place.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.comments.actions.CommentAction
import com.cylelix.lom.comments.actions.CopyCommentAction
import com.cylelix.lom.comments.actions.DeleteCommentAction
import com.cylelix.lom.comments.actions.EditCommentAction
import com.cylelix.lom.comments.actions.ReplyCommentAction
import com.cylelix.lom.comments.actions.ReportCommentAction

data class Comment(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("message")
    var message: String?,
    @SerializedName("attachments")
    var attachments: List<Attachments> = arrayListOf(),
    @SerializedName("counters")
    var counters: MutableList<Counters> = arrayListOf(),
    @SerializedName("author")
    val author: Author,
    @SerializedName("moderated")
    var moderated: Boolean = false,
    @SerializedName("repliersCount")
    var repliersCount: Int = 0,
    @SerializedName("lastReplier")
    var lastReplier: Author?,
    @SerializedName("creationDate")
    var creationDate: String,
    @SerializedName("lastModificationDate")
    var lastModificationDate: String?,
    @SerializedName("revision")
    var revision: String?,
    var isSubComment: Boolean = false,
    var isParentComment: Boolean = false,
    var deleted: Boolean = false

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * in one without the other shifts every later read. The identifier, both lists, the author and
     * the creation date are asserted non-null, so a parcel that lacks them throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.createTypedArrayList(Attachments)!!,
        parcel.createTypedArrayList(Counters)!!,
        parcel.readParcelable<Author>(Author::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readParcelable(Author::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    fun actionList(): List<CommentAction> {
        // Creates a fresh instance of each of the five actions on every call, in a fixed order
        // that the filter keeps.
        val actionList = arrayListOf<CommentAction>(ReplyCommentAction(),
                EditCommentAction(),
                ReportCommentAction(),
                DeleteCommentAction(),
                CopyCommentAction())
        // Keeps only the actions whose isEnable accepts this comment and copies them into a new
        // ArrayList.
        return ArrayList(actionList.filter { action -> action.isEnable(this) })
    }

    fun addReplyToComment(author: Author) {
        var found = false
        // Increments every counter of the COMMENT type, not just the first. For example, counters
        // [Like 3, Comment 2] become [Like 3, Comment 3].
        for (counter in counters) {
            if (counter.reactionType == Counters.COMMENT) {
                counter.count++
                found = true
            }
        }
        // With no COMMENT counter yet, a new one starts at 1 with selfReacted false. repliersCount
        // is left unchanged in either case.
        if (!found) {
            counters.add(Counters(Counters.COMMENT, 1, false))
        }
        this.lastReplier = author
    }

    fun numberOfLikes(): Int {
        val counters: MutableList<Counters> = counters ?: return 0
        // Uses only the first LIKE counter and returns 0 when there is none.
        return counters.firstOrNull { it.reactionType == Counters.LIKE }?.count ?: 0

    }

    fun numberOfComments(): Int {
        val counters: MutableList<Counters> = counters ?: return 0
        return counters.firstOrNull { it.reactionType == Counters.COMMENT }?.count
                ?: 0
    }

    fun hasSelfLiked() :Boolean {
        val counters: MutableList<Counters>? = counters ?: return false
        // True only if some LIKE counter has selfReacted set, so an empty list gives false.
        return counters?.any {counter ->
            counter.reactionType == Counters.LIKE && counter.selfReacted }
                ?: false
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(message)
        parcel.writeTypedList(attachments)
        parcel.writeTypedList(counters)
        parcel.writeParcelable(author, flags)
        parcel.writeByte(if (moderated) 1 else 0)
        parcel.writeInt(repliersCount)
        parcel.writeParcelable(lastReplier, flags)
        parcel.writeString(creationDate)
        parcel.writeString(lastModificationDate)
        parcel.writeString(revision)
        parcel.writeByte(if (isSubComment) 1 else 0)
        parcel.writeByte(if (isParentComment) 1 else 0)
        parcel.writeByte(if (deleted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }

        /**
         * Mutates and returns firstComment, taking only the last replier, modification date and
         * revision from secondComment.
         */
        fun mergeComments(firstComment: Comment, secondComment: Comment): Comment {
            firstComment.lastReplier = secondComment.lastReplier
            firstComment.lastModificationDate = secondComment.lastModificationDate
            firstComment.revision = secondComment.revision
            return firstComment
        }

        /**
         * Copies content and reaction fields into firstComment in place. The lists are assigned by
         * reference, so both comments then share the same counters object, and a later
         * addReplyToComment on one shows in the other.
         */
        fun mergeSummaryComments(firstComment: Comment, secondComment: Comment) {
            firstComment.message = secondComment.message
            firstComment.attachments = secondComment.attachments
            firstComment.counters = secondComment.counters
            firstComment.moderated = secondComment.moderated
            firstComment.repliersCount = secondComment.repliersCount
            firstComment.lastReplier = secondComment.lastReplier
        }
    }


}

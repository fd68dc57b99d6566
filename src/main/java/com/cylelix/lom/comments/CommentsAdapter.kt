/*
 * Feeds a paginated RecyclerView with a mixed list of comments, replies summaries and see-more
 * rows, each mapped to its own view type and holder. The list lives in data: setData swaps it and
 * redraws everything, while updateList diffs it against a new list so only changed rows update.
 * getViewType classifies each entry, onCreateView builds the matching item view, and
 * onBindViewHolder binds the entry and passes it to its holder. Comment rows start a reply on tap
 * and open a dialog of actions on long press. Loading rows use the wall adapter's loading holder.
 */
package com.cylelix.lom.comments

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.iamtheib.infiniterecyclerview.InfiniteAdapter
import com.cylelix.lom.R
import com.cylelix.lom.comments.actions.ReplyCommentAction
import com.cylelix.lom.comments.items.CommentItem
import com.cylelix.lom.comments.items.RepliesSummaryItem
import com.cylelix.lom.comments.items.SeeMoreItem
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.wall.WallAdapter
import com.cylelix.lom.wsTom.services.response.social.Comment

class CommentsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These are negative values for the three row types. getViewType returns TYPE_SEE_MORE for
         * any entry that is neither a Comment nor a RepliesSummary.
         */
        const val TYPE_COMMENT = -1
        const val TYPE_REPLIES_SUMMARY = -2
        const val TYPE_SEE_MORE = -3
    }

    /**
     * Holds Comment, RepliesSummary or any other object, which becomes a see-more row. It is
     * always an adapter-owned mutable copy, never the caller's list.
     */
    private var data: MutableList<Any> = mutableListOf()
    fun setData(comments: List<Any>) {
        data.clear()
        data = comments.toMutableList()
        notifyDataSetChanged()
    }

    fun updateList(newList: List<Any>) {
        // The diff must be computed before data is cleared, because the callback reads the old
        // entries from this same list. Dispatching afterwards tells the view which rows were
        // inserted, removed, moved or changed.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(MyDiffCallback(data, newList))
        data.clear()
        data.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_REPLIES_SUMMARY -> {
                val view = RepliesSummaryItem(parent.context).also {
                    it.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
                RepliesSummaryViewHolder(view)
            }
            TYPE_SEE_MORE -> {
                val view = SeeMoreItem(parent.context).also {
                    it.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
                SeeMoreViewHolder(view)
            }
            else -> {
                val view = CommentItem(parent.context).also {
                    it.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
                CommentViewHolder(view)
            }
        }
    }

    /**
     * Payloads are not inspected, so a partial update rebinds the row fully. View types other than
     * the three listed skip binding here, and the two-argument super call runs for every row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (getItemViewType(position)) {
            TYPE_REPLIES_SUMMARY -> {
                val repliesSummary = data[position] as RepliesSummary
                (holder.itemView as RepliesSummaryItem).bind(repliesSummary)
                (holder as RepliesSummaryViewHolder).setData(repliesSummary)
            }
            TYPE_SEE_MORE -> {
                (holder.itemView as SeeMoreItem).bind()
            }
            TYPE_COMMENT -> {
                val comment = data[position] as Comment
                (holder.itemView as CommentItem).bind(comment)
                (holder as CommentViewHolder).setData(comment, position)
            }
        }
        super.onBindViewHolder(holder, position)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var comment: Comment
        private var positionComment = 0

        fun setData(comment: Comment, position: Int) {
            this.comment = comment
            this.positionComment = position
            itemView.setOnClickListener {
                // A tap opens a reply only when the comment is neither a parent nor a sub-comment
                // and is not moderated. The position passed is the one from the last bind.
                if (!comment.isParentComment && !comment.isSubComment && !comment.moderated) {
                    ReplyCommentAction().execute(it.context, comment, position)
                }
            }
            // A long press opens the action dialog and returns true, so the press is consumed and
            // no tap follows.
            itemView.setOnLongClickListener {
                onClick(it)
                true
            }
        }

        override fun onClick(v: View) {
            // Moderated comments offer no actions
            if (comment.moderated) return
            val actions: MutableList<String> = mutableListOf()
            // Labels come from actionList() in order. The choice handler below calls actionList()
            // again and indexes it by the picked position, so both calls must yield the same
            // actions in the same order.
            comment.actionList().forEach {
                actions.add(it.getLocalizable(comment).toUpperCase())
            }

            // With no actions, no dialog is shown.
            if (actions.size == 0) return

            val arrayAdapter = ArrayAdapter<String>(
                v.context,
                R.layout.view_spinner_dropdown_item,
                actions.toTypedArray()
            )

            val builder = AlertDialog.Builder(v.context)
            // Passing -1 leaves no item preselected. Picking one dismisses the dialog before
            // running the matching action.
            builder.setSingleChoiceItems(arrayAdapter, -1) { dialog, which ->
                dialog.dismiss()
                comment.actionList().get(which).execute(v.context, comment, positionComment)
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    class RepliesSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var repliesSummary: RepliesSummary? = null
        fun setData(repliesSummary: RepliesSummary) {
            this.repliesSummary = repliesSummary
        }

        override fun onClick(v: View) {
            itemView.setOnClickListener(this)
        }
    }

    class SeeMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View) {
            itemView.setOnClickListener(this)
        }
    }



    /**
     * The loading row shown while more pages load reuses the wall adapter's holder wrapped around
     * a search loading view.
     */
    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallAdapter.LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getViewType(position: Int): Int {
        return when (data[position]) {
            is Comment -> TYPE_COMMENT
            is RepliesSummary -> TYPE_REPLIES_SUMMARY
            else -> TYPE_SEE_MORE
        }
    }

    inner class MyDiffCallback(
        private val oldComment: List<Any>,
        private val newComment: List<Any>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldComment.size
        }

        override fun getNewListSize(): Int {
            return newComment.size
        }

        /**
         * Rows match by identifier: a Comment by its own, a RepliesSummary by its comment's. Any
         * other pairing, including two see-more rows, never matches, so a see-more row is removed
         * and reinserted on each update.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldObject = oldComment[oldItemPosition]
            val newObject = newComment[newItemPosition]
            return when {
                (oldObject is Comment && newObject is Comment) -> oldObject.identifier == newObject.identifier
                (oldObject is RepliesSummary && newObject is RepliesSummary) -> oldObject.comment.identifier == newObject.comment.identifier
                else -> false
            }
        }

        /**
         * Equality alone may not reflect count changes, so matching comments are also compared on
         * likes and comment count. For example, equal comments with 3 and 4 likes count as changed
         * and get rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldComment = oldComment[oldItemPosition]
            val newComment = newComment[newItemPosition]
            val areSame = oldComment == newComment

            if (areSame && oldComment is Comment && newComment is Comment) {
                return oldComment.numberOfLikes() == newComment.numberOfLikes()
                        && oldComment.numberOfComments() == newComment.numberOfComments()
            }

            return areSame
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

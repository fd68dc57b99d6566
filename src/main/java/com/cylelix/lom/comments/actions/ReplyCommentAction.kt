/*
 * Implements a reply action that opens the replies list for a comment through NavigationUtils. It
 * is offered only when the comment is not moderated and is neither a sub-comment nor a parent
 * comment.
 */
package com.cylelix.lom.comments.actions

import android.content.Context

import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.response.social.Comment

class ReplyCommentAction : CommentAction {
    override fun isEnable(comment: Comment): Boolean {
        return !comment.moderated && !comment.isSubComment && !comment.isParentComment
    }

    override fun execute(context: Context, comment: Comment, position: Int) {
        NavigationUtils.showRepliestList(comment)
    }

    override fun getLocalizable(comment: Comment): String {
        return localized("wall.comment.actions.reply")
    }
}

/*
 * Implements an edit action offered only for the current learner's own comments that are not
 * moderated. It does no editing itself: it posts an EditCommentEvent with the comment and its
 * position on the default EventBus, for a subscriber to handle.
 */
package com.cylelix.lom.comments.actions

import android.content.Context

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.response.social.Comment

import org.greenrobot.eventbus.EventBus

class EditCommentAction : CommentAction {
    override fun isEnable(comment: Comment): Boolean {
        return comment.author.identifier == Learner.currentLearner().uid && !comment.moderated
    }

    override fun execute(context: Context, comment: Comment, position: Int) {
        EventBus.getDefault().post(EditCommentEvent(comment, position = position))
    }

    override fun getLocalizable(comment: Comment): String {
        return localized("wall.comment.actions.edit")
    }
}

/*
 * Implements a delete action offered only on comments whose author identifier matches the current
 * learner's uid. Executing it does not delete anything. It shows a warning confirmation dialog,
 * and confirming posts a DeleteCommentEvent on the default EventBus with the comment and its list
 * position, for a subscriber to act on.
 */
package com.cylelix.lom.comments.actions

import android.content.Context
import android.view.View

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.response.social.Comment

import org.greenrobot.eventbus.EventBus

class DeleteCommentAction : CommentAction {
    override fun isEnable(comment: Comment): Boolean {
        return comment.author.identifier == Learner.currentLearner().uid
    }

    override fun execute(context: Context, comment: Comment, position: Int) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_warning)
                .title("wall.comment.deletePopup.title")
                .message("wall.comment.deletePopup.message")
                .positive("globals.yes")
                .positiveAction(View.OnClickListener {
                    // Runs only from the positive button; choosing the negative button posts no
                    // event.
                    EventBus.getDefault().post(DeleteCommentEvent(comment, position))
                })
                .negative("globals.no")
                .buildAndShow()
    }

    override fun getLocalizable(comment: Comment): String {
        return localized("wall.comment.actions.delete")
    }
}

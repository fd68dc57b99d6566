/*
 * Implements a report action offered only for comments that are not moderated and were written by
 * someone other than the current learner. Executing it shows a warning confirmation dialog. Only
 * its send button posts a PostReactionCommentEvent on the default EventBus, and cancel posts
 * nothing.
 */
package com.cylelix.lom.comments.actions

import android.content.Context
import android.view.View

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.PostReactionCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.response.social.Comment

import org.greenrobot.eventbus.EventBus

class ReportCommentAction : CommentAction {
    override fun isEnable(comment: Comment): Boolean {
        return comment.author.identifier != Learner.currentLearner().uid && !comment.moderated
    }

    override fun execute(context: Context, comment: Comment, position: Int) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_warning)
                .title("wall.comment.reportPopup.title")
                .message("wall.comment.reportPopup.message")
                .positive("globals.send")
                .positiveAction(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // The reaction is passed as the literal string "Reporting" rather than a
                        // shared constant, so any code that matches on it must use the same
                        // spelling.
                        EventBus.getDefault().post(PostReactionCommentEvent(comment, "Reporting"))
                    }

                })
                .negative("globals.cancel")
                .buildAndShow()
    }

    override fun getLocalizable(comment: Comment): String {
        return localized("wall.comment.actions.report")
    }
}

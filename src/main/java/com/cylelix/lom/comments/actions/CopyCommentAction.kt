/*
 * Implements a comment action offered for every comment that puts the comment's message on the
 * system clipboard as plain text. It then shows an info alert and records a "CommentCopied"
 * tracking event in the "Social" category.
 */
package com.cylelix.lom.comments.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.response.social.Comment

class CopyCommentAction : CommentAction {
    override fun isEnable(comment: Comment): Boolean {
        return true
    }

    override fun execute(context: Context, comment: Comment, position: Int) {
        val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("comment_copy", comment.message)
        // The new clip replaces whatever the clipboard held before. The alert and the tracking
        // call run after it whatever the message contains.
        clipboard.primaryClip = clip
        AlertsUtils.alertInfo(localized("alert.copyToClipboard"))
        EventsTrackingManager.sharedInstance().trackEvent("CommentCopied", "Social", null, false)
    }

    override fun getLocalizable(comment: Comment): String {
        return localized("wall.comment.actions.copy")
    }
}

/*
 * Shows a one-line summary of a comment's replies: the last replier's avatar and styled text that
 * names them, plus a count when there is more than one reply. Tapping anywhere on the row opens
 * the replies list for the comment. The click listener is installed at construction but reads the
 * lateinit repliesSummary, so a tap before bind() would throw.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration

import kotlinx.android.synthetic.main.view_replies_summary.view.*

class RepliesSummaryItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var repliesSummary: RepliesSummary

    init {
        LinearLayout.inflate(context, getLayout(), this)
        configureStyle()
        configureClickListener()
    }

    private fun configureStyle() {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val topPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        // The top padding is reused at the bottom, unlike CommentItem, which has its own bottom
        // padding dimension.
        setPadding(horizontalPadding,topPadding, horizontalPadding, topPadding)

        orientation = HORIZONTAL
    }

    private fun configureClickListener() {
        setOnClickListener {
            NavigationUtils.showRepliestList(repliesSummary.comment)
        }
    }

    fun bind(repliesSummary: RepliesSummary) {
        this.repliesSummary = repliesSummary

        val avatarURL = ServerURLBuilder.getImageDownloadUrl(repliesSummary.lastReplier.avatar)
        val initials = Learner.getInitials(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname, repliesSummary.lastReplier.displayName)
        avatarView.bind(avatarURL, initials, AssetsManager.sharedInstance())

        // With more than one reply, NUMBER leaves out the last replier: for number 4 the template
        // gets NAME plus "3". With a number of 1, or 0, the single-reply text is used.
        val summary = if(repliesSummary.number > 1)
            localized("wall.comment.replies.many", hashMapOf(
                "NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname,repliesSummary.lastReplier.lastname)}</b>",
                "NUMBER" to (repliesSummary.number - 1).toString()
            ))
        else
            localized("wall.comment.replies.one", hashMapOf("NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname,repliesSummary.lastReplier.lastname)}</b>"))

        // The summary contains <b> markup around the name. It is handed to style() together with
        // the parser configured for this key.
        contentTextView.style(summary, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
            "wall.comments.items.replies.text", false, false))
    }

    private fun getLayout(): Int {
        return R.layout.view_replies_summary
    }
}

/*
 * Renders a single comment row. Layout inflation, styling and padding happen once at construction,
 * and bind() fills the view from a Comment each time one is shown. bind() sizes and loads the
 * avatar and formats the author name. It then shows either a moderated placeholder or the
 * linkified message, adds a view for the first attachment and passes the comment to the footer
 * view. The comment is kept in a lateinit field, so the private helpers depend on bind() having
 * stored it first.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wsTom.services.response.social.Comment

import kotlinx.android.synthetic.main.view_comment_item.view.*
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class CommentItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set by bind(); reading it before the first bind() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var comment: Comment

    init {
        LinearLayout.inflate(context, getLayout(), this)
        configureStyle()

        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val topPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding)
        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
        // With clipping off, children can draw outside their own bounds and into the padding area.
        clipChildren = false
        clipToPadding = false
    }

    private fun configureStyle() {
        authorNameView.style("wall.comments.items.author.text")
        commentTextView.setLinkTextColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.link.link"))
    }

    fun bind(comment: Comment) {
        this.comment = comment

        // Sub-comments use the smaller mini avatar dimension. Width and height both come from the
        // same resource, so the avatar stays square.
        val avatarSize = if (comment.isSubComment) R.dimen.wall_comment_mini_avatar_size else R.dimen.wall_comment_avatar_size
        avatarView.layoutParams.height = resources.getDimensionPixelSize(avatarSize)
        avatarView.layoutParams.width = resources.getDimensionPixelSize(avatarSize)

        val avatarURL = ServerURLBuilder.getImageDownloadUrl(comment.author.avatar)
        val initials = Learner.getInitials(comment.author.firstname, comment.author.lastname, comment.author.displayName)
        avatarView.bind(avatarURL, initials, AssetsManager.sharedInstance())

        // The display-name template receives FIRST_NAME and LAST_NAME. Either may be null, because
        // the map allows null values.
        val map = HashMap<String, String?>()
        map["FIRST_NAME"] = comment.author.firstname
        map["LAST_NAME"] = comment.author.lastname
        authorNameView.text = localized("globals.userDisplayName", map)

        if (comment.moderated) {
            bindModerated()
        } else {
            bindRegular()
        }
        addMedia()
        footerView.bind(comment)
    }

    private fun addMedia() {
        // The view can be bound again with another comment, so clearing first keeps media from an
        // earlier bind from staying on screen.
        mediaView.removeAllViews()
        if (comment.attachments.isNotEmpty()) {
            mediaView.visibility = View.VISIBLE
            // Only the first attachment is shown; any further attachments are not displayed here.
            val attachment = comment.attachments.first()
            val mediaData = MediaData.createMediaFromAttachment(attachment)
            // If MediaData cannot build media from the attachment, the area is hidden again, even
            // though it was made visible just above.
            if (mediaData == null) {
                mediaView.visibility = View.GONE
            } else {
                mediaView.addView(mediaData.createView(context))

                mediaView.setOnClickListener {
                    val context = context
                    MediaData.generateClickAction(
                        context,
                        attachment
                    )
                }
            }
        } else {
            mediaView.visibility = View.GONE
        }
    }

    private fun bindRegular() {
        commentTextView.text = comment.message
        commentTextView.style("wall.comments.items.content.text")
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.background.default"))
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, commentTextView).setOnLinkClickListener { textView, url ->
            NavigationUtils.showUrlInAppBrowser(textView.context, url, null, true, true)
            true
        }
    }

    private fun bindModerated() {
        commentTextView.text = localized("wall.comment.moderated")
        commentTextView.style("wall.comments.items.moderated.text")
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.items.background.selected"))
    }

    private fun getLayout(): Int {
        return R.layout.view_comment_item
    }
}

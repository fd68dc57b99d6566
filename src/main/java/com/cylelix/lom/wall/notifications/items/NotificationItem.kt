/*
 * A notification row built in code: a vertical LinearLayout holding one TextView. init applies the
 * padding dimensions and the text style key it shares with wall comment rows. bind sets the
 * message and chooses the background colour key from the read flag, so the row can be rebound for
 * any notification.
 */
package com.cylelix.lom.wall.notifications.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

/**
 * A row of the notifications list: the notification's message, on the selected background while
 * it is unread.
 */
class NotificationItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()
    private val messageTextView = TextView(context)

    init {
        orientation = VERTICAL
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        setPadding(horizontalPadding, resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding),
                horizontalPadding, resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding))
        // The text style is applied once here; bind changes only the text.
        styleManager.configureTextView(messageTextView, "wall.comments.items.content.text")
        addView(messageTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(notification: Notification) {
        messageTextView.text = notification.message
        // The background is set on every bind, so a row first bound to an unread notification
        // loses the highlight when rebound to a read one.
        setBackgroundColor(styleManager.colorForKey(
                if (notification.read) "wall.comments.items.background.default" else "wall.comments.items.background.selected"))
    }
}

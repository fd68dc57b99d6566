/*
 * Builds the header row for a duel wall item: an avatar, the author name, an optional message and
 * a styled activity icon. The init block inflates the layout and styles the two text views once.
 * After that, bind fills every child from its arguments and from StyleManager colour keys. Each
 * bind sets both visibility states and replaces the background and the icon, so a repeated bind
 * leaves no state from the previous one.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_wall_item_header_duel.view.*

class WallItemHeaderDuelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflation has to come before the style calls, because authorView and descriptionView are
        // child views of this inflated layout.
        inflate(context, R.layout.view_wall_item_header_duel, this)
        authorView.style("wall.communications.header.author.text")
        descriptionView.style("wall.communications.header.date.text")
    }

    fun bind(avatar: String?, pictoResourceID: Int, authorName: String, duelMessage: String) {
        // authorName must not be empty, since substring(0, 1) needs at least one character. Its
        // first character is passed to the avatar as it is, without a case change.
        avatarView.bind(avatar, authorName.substring(0, 1))
        authorView.text = authorName

        // An empty message makes the description GONE, so it takes no space in the row. The else
        // branch sets VISIBLE again so that a later non-empty bind shows the text.
        if (TextUtils.isEmpty(duelMessage)) {
            descriptionView.visibility = View.GONE
        } else {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = duelMessage
        }

        //drawable
        val drawable: Drawable? = DrawableUtils.getGradientDrawable(
            StyleManager.sharedInstance().colorForKey("wall.communications.duels.background1"),
            StyleManager.sharedInstance().colorForKey("wall.communications.duels.background2"),
            GradientDrawable.Orientation.LEFT_RIGHT,
            1
        )
        // Both gradient colours come from style keys and run left to right across the activity
        // view.
        activityView.background = drawable

        //icon
        val icon: Drawable? = ContextCompat.getDrawable(context, pictoResourceID)
        //Tint
        DrawableUtils.tintDrawable(
            icon,
            StyleManager.sharedInstance().colorForKey("wall.communications.duels.icon")
        )
        // The icon is tinted with the duel icon colour before it is set on the activity view.
        activityView.setImageDrawable(icon)
    }

}

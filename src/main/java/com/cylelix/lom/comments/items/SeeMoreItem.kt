/*
 * Shows a clickable text row for seeing previous comments. bind sets padding from dimension
 * resources and applies localized text and style. Clicking posts a SeePreviousCommentsEvent on the
 * default EventBus to whatever subscriber loads older comments.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import org.greenrobot.eventbus.EventBus

class SeeMoreItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    fun bind() {
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_see_more_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        text = localized("wall.comment.seePrevious")
        style("wall.comments.loadMore.text")

        // A new event object is posted on each click, so repeated taps post repeated events.
        setOnClickListener { EventBus.getDefault().post(SeePreviousCommentsEvent()) }
    }
}

/*
 * Builds a header row with an avatar, the author name and a date. A date more than a week old is
 * shown with a localized short date pattern. A newer date is shown as a relative time string with
 * its first letter capitalized.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.localization.LocalizationManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.view_wall_item_header.view.*

class WallItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    // Created once in init from the localized pattern and the default locale, then reused by every
    // bind.
    private var dateFormat: SimpleDateFormat

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_wall_item_header, this)
        authorNameView.style("wall.communications.header.author.text")
        dateView.style("wall.communications.header.date.text")
        dateFormat = SimpleDateFormat("globals.dateFormatShort".localized(), Locale.getDefault())
    }

    fun bind(avatar: String?, authorName: String, date: Long) {
        // authorName must not be empty. Its first character is uppercased to form the avatar
        // initial.
        avatarView.bind(avatar, authorName.substring(0,1).toUpperCase())
        authorNameView.text = authorName

        // date is passed straight to SimpleDateFormat.format, which reads a Number as epoch
        // milliseconds. For example, a date ten days old gets the short date pattern, while one
        // two days old gets the capitalized relative string.
        val dateString = if(DateUtils.isMoreThanAWeekOld(date)) {
            dateFormat.format(date)
        } else {
            StringUtils.capitalizeFirstLetter(LocalizationManager.sharedInstance().getPrettyTimeString(date))
        }

        dateView.text = dateString
    }

}

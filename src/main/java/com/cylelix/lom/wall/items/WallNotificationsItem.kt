package com.cylelix.lom.wall.items

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.galrora.markupparser.MarkupParser
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.configurationManager.StyleableSpan

import kotlinx.android.synthetic.main.view_wall_notifications_item.view.*

import java.util.HashMap

/**
 * Banner view for the wall that shows how many notifications are unread; call bind to refresh the
 * title and subtitle.
 */
class WallNotificationsItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)  {

    private lateinit var anim: ObjectAnimator
    private val styleManager = StyleManager.sharedInstance()

    init {
        LinearLayout.inflate(context, R.layout.view_wall_notifications_item, this)

        titleTextView.style("wall.communications.header.author.text")
        descriptionTextView.style("wall.communications.header.date.text")

        // Rotates the bell icon to 40 degrees and back, 300 ms each way, forever; the animator is
        // only built here and never started in this class.
        val frameRotate = PropertyValuesHolder.ofFloat(View.ROTATION, 40f);
        anim = ObjectAnimator.ofPropertyValuesHolder(notificationImageView, frameRotate)
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.REVERSE
        anim.duration = 300

        val bannerParser: MarkupParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.notifications.header.content.text", false, false)
        // The subtitle text is parsed with the markup rules of the header content key, so styling
        // tags in the localized string are applied.
        descriptionTextView.style("wall.notification.banner.subtitle".localized(), bannerParser)

        val gradientDrawable = DrawableUtils.getGradientDrawable(
                StyleManager.sharedInstance().colorForKey("wall.notifications.header.icon.background1"),
                StyleManager.sharedInstance().colorForKey("wall.notifications.header.icon.background2"),
                GradientDrawable.Orientation.LEFT_RIGHT,
                1)

        notificationImageView.background = gradientDrawable

        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_alert_push)

        DrawableUtils.tintDrawable(drawable,  StyleManager.sharedInstance().colorForKey("wall.notifications.header.icon.color"))

        notificationImageView.setImageDrawable(drawable)

        // The background color is set last so it is not replaced by anything styled earlier in
        // this block.
        super.setBackgroundColor(styleManager.colorForKey("wall.communications.background.default"))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun bind(unreadNotifications: Int) {
        // Enables animated resizing of the text layout, so a title change between the zero and
        // counted texts animates its height.
        notificationTextLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        if(unreadNotifications != 0) {
            bindOther(unreadNotifications)
        } else {
            bindZero()
        }

        // The subtitle is only shown when there is at least one unread notification; a zero count
        // hides it and removes its space.
        if(unreadNotifications == 0) {
            descriptionTextView.visibility = View.GONE
        } else {
            descriptionTextView.visibility = View.VISIBLE
        }
    }

    /**
     * A zero count shows one localized sentence styled entirely with the secondary text style.
     */
    private fun bindZero() {
        val string = "wall.notification.banner.title.zero".localized()

        val spannable = SpannableStringBuilder(string)
        spannable.setSpan(StyleableSpan("wall.notifications.header.secondary.text"), 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        titleTextView.setText(spannable)
    }

    /**
     * Any non-zero count goes here, negative values included; exactly 1 picks the singular text,
     * every other value the plural one.
     */
    private fun bindOther(unreadNotifications: Int) {
        val placeholder = HashMap<String, String>()
        // The count is substituted for the NUMBER placeholder, so "3" replaces it in the "many"
        // text.
        placeholder["NUMBER"] = unreadNotifications.toString()

        val string = if(unreadNotifications == 1) {
            "wall.notification.banner.title.one".localized(placeholder)
        } else {
            "wall.notification.banner.title.many".localized(placeholder)
        }

        // The first word gets the primary style, the rest of the title the secondary one
        val spannable = SpannableStringBuilder(string)
        // Splits on single spaces and drops trailing empty pieces; for "3 new alerts" the first
        // word is "3".
        val sep = " ".toRegex().split(string).dropLastWhile { it.isEmpty() }
        val value = sep.toTypedArray()
        // If the localized string is empty, split returns no pieces and this index throws.
        val firstString = value[0]
        spannable.setSpan(
                StyleableSpan("wall.notifications.header.primary.text"),
                0,
                firstString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The secondary span starts one character past the first word to skip the separating
        // space; for "3 new alerts" it covers indexes 2 to 12.
        spannable.setSpan(
                StyleableSpan("wall.notifications.header.secondary.text"),
                firstString.length + 1,
                string.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        titleTextView.setText(spannable)
    }
}

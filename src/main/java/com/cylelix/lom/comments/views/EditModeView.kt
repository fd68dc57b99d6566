/*
 * Displays an edit-mode banner with a localized label and a tinted close button that posts
 * CloseEditModeEvent on the default EventBus.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.events.comments.CloseEditModeEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_comments_edit_mode.view.*
import org.greenrobot.eventbus.EventBus

class EditModeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager

    init {
        styleManager = StyleManager.sharedInstance()
        View.inflate(context, R.layout.view_comments_edit_mode, this)
        configureView()
    }

    /**
     * Sets the icon, tint, click listener and label each time it runs, so a second run replaces
     * the earlier listener and reapplies the same values.
     */
    private fun configureView() {

        val iconColor = styleManager.colorForKey("wall.comments.input.icon")

        closeEditModeButton.setImageResource(R.drawable.ic_clear)
        DrawableUtils.tintImageDrawable(closeEditModeButton, iconColor)

        closeEditModeButton.setOnClickListener {
            EventBus.getDefault().post(CloseEditModeEvent())
        }
        editModeTextView.text = localized("wall.comment.input.edit")
        editModeTextView.style("wall.comments.input.edit.text")
    }

    /**
     * Runs the configuration again on every attach, on top of the run from init. This fetches the
     * icon color and label again from StyleManager and the localization lookup.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configureView()
    }
}

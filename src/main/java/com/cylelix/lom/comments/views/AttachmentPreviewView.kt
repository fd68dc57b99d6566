/*
 * Shows one media preview above the comment input with a tinted close button. addMedia swaps out
 * whatever the container held, so at most one preview shows at a time. Closing empties the
 * container, posts ClosePreviewViewEvent and records an analytics event.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.events.comments.ClosePreviewViewEvent
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_attachments_preview.view.*
import org.greenrobot.eventbus.EventBus

class AttachmentPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come before configureView, because the close button and the container
        // come from this layout.
        View.inflate(context, R.layout.view_attachments_preview, this)
        configureView()

        setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.preview.background"))

        DrawableUtils.tintImageDrawable(closeButton, StyleManager.sharedInstance().colorForKey("wall.comments.input.preview.icon"))
    }

    fun addMedia(media: MediaData?) {
        // A null media leaves the current preview in place rather than clearing it.
        if (media == null) return

        val view = media.createView(context)
        if (view != null) {
            containerFrame.removeAllViews()
            containerFrame.addView(view)
        }
    }

    private fun configureView() {
        closeButton.setOnClickListener {
            // The container is emptied before the event is posted, so subscribers see the preview
            // already gone.
            containerFrame.removeAllViews()
            EventBus.getDefault().post(ClosePreviewViewEvent())
            EventsTrackingManager.sharedInstance().trackEvent("CommentLinkPreviewDeleted", "Social", null, false)
        }
    }
}

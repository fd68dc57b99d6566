/*
 * Renders a link preview card with an image, title and description. The constructor inflates the
 * layout and applies fixed text styles and a square bordered frame, and bind fills the card from a
 * LinkMediaData. A missing title or description hides the matching text view, and the image loads
 * through AssetsManager after a placeholder is configured.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.view_link_preview.view.*

class LinkPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val assetsManager: AssetsManager

    init {
        assetsManager = AssetsManager.sharedInstance()
        View.inflate(context, R.layout.view_link_preview, this)
        configureStyle()
    }

    private fun configureStyle() {
        titleTextView.style("wall.comments.items.link.title.text")
        descriptionTextView.style("wall.comments.items.link.description.text")

        // A corner radius of 0 gives square corners, and the border has width 1 in the configured
        // link border color.
        itemContentView.setCornerRadius(0)
        itemContentView.showBorder(true)
        itemContentView.configureBorder(1, StyleManager.sharedInstance().colorForKey("wall.comments.items.link.border"))
    }

    fun bind(media: MediaData) {
        // The cast throws ClassCastException for any other MediaData, so only a LinkMediaData may
        // be passed.
        val linkData = media as LinkMediaData

        imageView.configure(1f, R.drawable.ic_no_image, StyleManager.sharedInstance().colorForKey("training.image.picto"), StyleManager.sharedInstance().colorForKey("training.image.background"))

        val file = linkData.imageURL
        assetsManager.setImageFromFileFresco(file, imageView)

        if (linkData.title == null) {
            titleTextView.visibility = View.GONE
        } else {
            // Visibility is set in both branches because a view can be bound again, and an earlier
            // GONE has to be undone.
            titleTextView.visibility = View.VISIBLE
            titleTextView.style(linkData.title, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.comments.items.link.title.text", false, false))
        }

        if (linkData.description == null) {
            descriptionTextView.visibility = View.GONE
        } else {
            descriptionTextView.visibility = View.VISIBLE
            descriptionTextView.style(linkData.description, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.comments.items.link.description.text", false, false))
        }
        // Applied on every bind, even when the description view is hidden.
        descriptionTextView.setMaxLinesToEllipsize()
    }
}

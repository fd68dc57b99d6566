/*
 * Renders a wall communication as a link card: a bordered block with square corners, a cover image
 * and a title, but no description. configureStyle sets the title style, the border and the image
 * ratio, and bind runs after the base class's binding to size the image, fill the title and load
 * the cover for each message.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.views.RoundedCornerLinearLayout
import com.cylelix.lom.wall.items.common.AbstractWallItem

class WallLinkItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr) {
    override fun getLayout(): Int = R.layout.view_wall_link_item

    override fun configureStyle() {
        super.configureStyle()

        findViewById<TextView>(R.id.titleView).style("wall.communications.title.text")
        // A corner radius of 0 keeps the block square; the border is then turned on with width 1
        // and the wall communications border colour.
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentLayout).setCornerRadius(0)
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentLayout).showBorder(true)
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentLayout).configureBorder(1, StyleManager.sharedInstance().colorForKey("wall.communications.border"))

        val ratio = TypedValue()
        // This is the same ratio lookup as the image item: references are resolved and the dimen's
        // float becomes the image aspect ratio.
        resources.getValue(R.dimen.fresco_article_layout_left_right_banner_ratio, ratio, true)
        findViewById<RatioPlaceholderImageView>(R.id.imageView).configure(
                ratio.float,
                R.drawable.ic_no_image,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"))
    }

    override fun bind(message: Communication) {
        super.bind(message)

        val imageView = findViewById<RatioPlaceholderImageView>(R.id.imageView)

        configureImageSize(message, imageView)

        // Unlike the image item, this title is neither trimmed nor hidden when it is empty.
        findViewById<TextView>(R.id.titleView).style(
                StringUtils.resolvedStringPlaceholdersInContent(message.title),
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.title.text", false, false))

        // The cover is loaded inline, after configureImageSize has sized the image view.
        val imagePath = Communication.getImageCoverForCommunication(message)
        findViewById<RatioPlaceholderImageView>(R.id.imageView).setImage(AssetsManager.sharedInstance(), imagePath)
    }
}

/*
 * Renders one wall communication as a video card. configureStyle sets the styling that does not
 * change from message to message: the play icon, the title and description text styles, and the
 * image ratio and colours. bind fills the card from a Communication. It first lets the parent
 * bind, then sizes and loads the cover image. Next it renders the title and description through
 * parsers tied to the same style keys used in configureStyle, and it hides whichever text is
 * empty.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.wall.items.common.AbstractWallItem
import kotlinx.android.synthetic.main.view_wall_video_item.view.*

class WallVideoItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): AbstractWallItem(context, attrs, defStyleAttr) {

    override fun getLayout() = R.layout.view_wall_video_item

    override fun configureStyle() {
        super.configureStyle()
        playLogoView.setImageDrawable(DrawableUtils.getVideoPlayerDrawable(context))
        titleView.style("wall.communications.title.text")
        descriptionView.style("wall.communications.description.text")
        val value = TypedValue()
        // The ratio is read as a float dimension resource, and passing true resolves any reference
        // to its final value, so an entry of 1.5 yields 1.5f here.
        resources.getValue(R.dimen.fresco_article_layout_left_right_banner_ratio, value, true)
        val ratio = value.float
        imageView.configure(ratio, -1, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
    }

    override fun bind(message: Communication) {
        super.bind(message)
        // Sizing is done again for each message, before the cover image is loaded into the view.
        configureImageSize(message, imageView)
        val imageCoverKey = Communication.getImageCoverForCommunication(message)
        val description = Communication.getDescriptionForCommunication(message)
        imageView.setImage(AssetsManager.sharedInstance(), imageCoverKey)
        titleView.style(StringUtils.resolvedStringPlaceholdersInContent(message.title), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.title.text", false, false))
        descriptionView.style( StringUtils.resolvedStringPlaceholdersInContent(description), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.description.text", false, false))
        // Emptiness is tested on the raw title and description, not on the text with placeholders
        // resolved; TextUtils.isEmpty treats null and "" alike, so either hides the view.
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(message.title), titleView)
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(description), descriptionView)
    }
}

/*
 * Renders a wall communication as an image card with a title and a description, as an
 * AbstractWallItem subclass that supplies its layout, styling and binding. configureStyle sets the
 * fixed text styles and the image's ratio and placeholder colours, while bind fills the views for
 * each message after the base class has bound it. Loading the picture is split into bindImage so
 * that subclasses can change only where the image comes from.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wall.items.common.AbstractWallItem

open class WallImageItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr) {
    override fun getLayout(): Int = R.layout.view_wall_image_item

    override fun configureStyle() {
        super.configureStyle()

        findViewById<TextView>(R.id.titleView).style("wall.communications.title.text")
        findViewById<TextView>(R.id.descriptionView).style("wall.communications.description.text")
        val ratio = TypedValue()
        // The true flag resolves references, so the dimen's float is read even when it points at
        // another resource; that float becomes the image view's aspect ratio.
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

        val desc = Communication.getDescriptionForCommunication(message)

        bindImage(message)
        // Title and description are trimmed before placeholders are resolved, and each is styled
        // with the parser configured for the same key that configureStyle used.
        findViewById<TextView>(R.id.titleView).style(
                StringUtils.resolvedStringPlaceholdersInContent(message.title.trim()),
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.title.text", false, false))
        findViewById<TextView>(R.id.descriptionView).style(
                StringUtils.resolvedStringPlaceholdersInContent(desc.trim()),
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.description.text", false, false))
        findViewById<TextView>(R.id.descriptionView).gravity = Gravity.TOP or Gravity.START
        // Visibility is decided from the trimmed raw text before placeholder resolution, so a
        // title or description made only of spaces counts as empty.
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(desc.trim()), findViewById(R.id.descriptionView))
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(message.title.trim()), findViewById(R.id.titleView))
    }

    /**
     * Open so that subclasses can swap the image source; bind calls it after configureImageSize
     * has sized the image view.
     */
    protected open fun bindImage(message: Communication) {
        val imagePath = Communication.getImageCoverForCommunication(message)
        findViewById<RatioPlaceholderImageView>(R.id.imageView).setImage(AssetsManager.sharedInstance(), imagePath)
    }
}

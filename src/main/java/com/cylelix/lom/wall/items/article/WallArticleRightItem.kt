/*
 * Lays out a wall article with its image on the opposite side, built the same way as the left
 * variant: it extends WallImageItem, makes the description visible with end truncation, and takes
 * its image ratio from the shared banner ratio dimension. The image shown is the communication's
 * thumbnail cover.
 */
package com.cylelix.lom.wall.items.article

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wall.items.WallImageItem
import kotlinx.android.synthetic.main.view_wall_article_right_item.view.*

class WallArticleRightItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): WallImageItem(context, attrs, defStyleAttr) {

    override fun getLayout() = R.layout.view_wall_article_right_item

    override fun configureStyle() {
        super.configureStyle()
        descriptionView.ellipsize = TextUtils.TruncateAt.END
        descriptionView.visibility = View.VISIBLE
        descriptionView.setMaxLinesToEllipsize()
    }

    // The ratio does not depend on the message, so every item of this type shares one image shape.
    override fun configureImageSize(message: Communication, imageView: RatioPlaceholderImageView) {
        val value = TypedValue()
        resources.getValue(R.dimen.fresco_article_layout_left_right_banner_ratio, value, true)
        imageView.ratio = value.float
    }

    override fun bindImage(message: Communication) {
        // Shows the thumbnail cover rather than the image cover key.
        imageView.setImage(AssetsManager.sharedInstance(), Communication.getThumbnailCoverForCommunication(message))
    }
}

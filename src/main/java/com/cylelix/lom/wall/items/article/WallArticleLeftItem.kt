/*
 * Lays out a wall article with its image on one side, reusing WallImageItem's binding but
 * overriding three steps. The description is made visible and truncated with an ending ellipsis.
 * The image ratio comes from the banner ratio dimension that the video card also reads. The image
 * shown is the communication's thumbnail cover.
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
import kotlinx.android.synthetic.main.view_wall_article_left_item.view.*

class WallArticleLeftItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): WallImageItem(context, attrs, defStyleAttr) {

    override fun getLayout() = R.layout.view_wall_article_left_item

    override fun configureStyle() {
        super.configureStyle()
        descriptionView.ellipsize = TextUtils.TruncateAt.END
        descriptionView.visibility = View.VISIBLE
        descriptionView.setMaxLinesToEllipsize()
    }

    // The message is ignored here, so every item of this type gets the same image shape whatever
    // it contains.
    override fun configureImageSize(message: Communication, imageView: RatioPlaceholderImageView) {
        val value = TypedValue()
        resources.getValue(R.dimen.fresco_article_layout_left_right_banner_ratio, value, true)
        imageView.ratio = value.float
    }

    override fun bindImage(message: Communication) {
        // Loads the thumbnail cover instead of the image cover key that the video card uses.
        imageView.setImage(AssetsManager.sharedInstance(), Communication.getThumbnailCoverForCommunication(message))
    }
}

/*
 * Lays out a wall article with its image above the text. It extends WallImageItem and makes the
 * description visible with an ending ellipsis. It sizes the image from the category banner ratio
 * rather than the ratio the side layouts use. No bindImage override is given, so the image comes
 * from WallImageItem's own bindImage.
 */
package com.cylelix.lom.wall.items.article

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wall.items.WallImageItem
import kotlinx.android.synthetic.main.view_wall_article_top_item.view.*

class WallArticleTopItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): WallImageItem(context, attrs, defStyleAttr) {

    override fun getLayout() = R.layout.view_wall_article_top_item

    override fun configureStyle() {
        super.configureStyle()
        descriptionView.ellipsize = TextUtils.TruncateAt.END
        descriptionView.visibility = View.VISIBLE
    }

    override fun configureImageSize(message: Communication, imageView: RatioPlaceholderImageView) {
        val value = TypedValue()
        resources.getValue(R.dimen.fresco_category_banner_ratio, value, true)
        imageView.ratio = value.float
    }
}

/*
 * Shows one featured communication as a card: a title banner, a cover image, a play logo for
 * videos and a footer. The base class receives the layout id from getLayout. configureStyle
 * applies colours once at construction, and bind fills the content. bind stores the communication,
 * which onClick opens and which HomeFeaturedAdapter compares to match pages to their views.
 */
package com.cylelix.lom.wall.items.featured

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wall.items.common.AbstractWallItem
import kotlinx.android.synthetic.main.view_home_featured.view.*

class HomeFeaturedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AbstractWallItem(context, attrs, defStyleAttr), View.OnClickListener {

    // The layout resource id handed to the AbstractWallItem base class.
    override fun getLayout() = R.layout.view_home_featured

    init {
        orientation = VERTICAL
        configureStyle()
        setOnClickListener(this)
    }

    // Set only in bind, so a tap before any bind opens nothing.
    var communication: Communication? = null
        private set

    override fun configureStyle() {
        val bannerBackground: Int =
            StyleManager.sharedInstance().colorForKey("wall.featured.title.background")
        // The banner and the footer share one background colour.
        homeFeaturedBannerView.setBackgroundColor(bannerBackground)
        footerView.setBackgroundColor(bannerBackground)
        homeFeaturedBannerView.style("wall.featured.title.text")
        homeFeaturedImageView.configure(
            R.dimen.fresco_training_banner_ratio,
            R.dimen.wall_list_communication_padding
        )
    }

    override fun bind(message: Communication) {
        super.bind(message)
        communication = message
        // Placeholders in the title are resolved before it is displayed.
        homeFeaturedBannerView.text = StringUtils.resolvedStringPlaceholdersInContent(message.title)

        val picture: String? = Communication.getImageFeaturedForCommunication(message)
        // A null or empty picture leaves the image view's current cover in place.
        if(!TextUtils.isEmpty(picture)) {
            homeFeaturedImageView.setCover(AssetsManager.sharedInstance(), picture)
        }

        // Video management
        if(WallItemType.VIDEO == message.communicationType()) {
            // Videos show the player drawable and hide the placeholder. Other types clear the logo
            // and show the placeholder, so a view bound again with a different type does not keep
            // the old state.
            val drawable: Drawable? = DrawableUtils.getVideoPlayerDrawable(context)
            homeFeaturedPlayLogoView.setImageDrawable(drawable)

            // Hide placeholder
            homeFeaturedImageView.showPlaceholder(false)
        } else {
            homeFeaturedPlayLogoView.setImageDrawable(null)
            homeFeaturedImageView.showPlaceholder(true)
        }

        //footer
        footerView.removeViewsCount()
    }

    override fun onClick(v: View) {
        // The third argument, 0, is passed through as it stands.
        communication?.let { NavigationUtils.showCommunications(context, it, 0) }
    }

}

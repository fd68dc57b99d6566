/*
 * Shows a push communication on the wall as a single styled text block. The base item handles the
 * shared setup, and this subclass supplies its layout and styles the content view once. On each
 * bind it fills the content view with the message title after placeholders are resolved.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.wall.items.common.AbstractWallItem

import kotlinx.android.synthetic.main.view_wall_push_item.view.*

class WallPushItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr) {

    override fun configureStyle() {
        super.configureStyle()
        contentView.style("wall.communications.description.text")
    }

    override fun bind(message: Communication) {
        super.bind(message)
        // The parser is chosen by the same description key that configureStyle applied, so the
        // bound title is parsed with the configuration the view was styled with.
        contentView.style(StringUtils.resolvedStringPlaceholdersInContent(message.title), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.description.text", false, false))
    }

    override fun getLayout(): Int {
        return R.layout.view_wall_push_item
    }
}

/*
 * Shows a training communication on the wall as a bordered card with a cover image, a title and a
 * description. configureStyle sets the text styles, square corners with a border in the configured
 * colour, and sizes the image view from a ratio held in a dimension resource, with a fallback
 * picto and colours. bind then fills the title, image and description for each message. Both steps
 * run the base item's setup first through their super calls.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wall.items.common.AbstractWallItem

import kotlinx.android.synthetic.main.view_wall_training_item.view.*

class WallTrainingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr) {

    override fun configureStyle() {
        super.configureStyle()
        titleView.style("wall.communications.title.text")
        descriptionView.style("wall.communications.description.text")

        // A zero radius gives square corners, and the border is turned on before its width of 1
        // and its colour are set.
        itemContentView.cornerRadius = 0
        itemContentView.showBorder(true)
        itemContentView.configureBorder(1, StyleManager.sharedInstance().colorForKey("wall.communications.border"))


        val ratio = TypedValue()
        // Passing true resolves resource references, so the TypedValue holds the final value whose
        // float becomes the banner's aspect ratio.
        resources.getValue(R.dimen.fresco_training_banner_ratio, ratio, true)

        imageView.configure(ratio.float , R.drawable.ic_no_image,
            styleManager.colorForKey("training.image.picto"),
            styleManager.colorForKey("training.image.background"))
    }

    override fun bind(message: Communication) {
        super.bind(message)

        // The title shown comes from a lookup through the default Realm, while the description
        // below uses the raw message title. Both have their placeholders resolved before styling.
        val displayedTitle = message.getDisplayedTitle(RealmManager.sharedInstance().defaultRealm)
        titleView.style(StringUtils.resolvedStringPlaceholdersInContent(displayedTitle), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.title.text", false, false))


        val backgroundImageName = Communication.getImageCoverForCommunication(message)

        // The cover name derived from the communication is loaded through the shared assets
        // manager.
        imageView.setImage(AssetsManager.sharedInstance(), backgroundImageName)

        descriptionView.style(StringUtils.resolvedStringPlaceholdersInContent(message.title), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.description.text", false, false))
        // This runs after the text is set, so it acts on the description just bound.
        descriptionView.setMaxLinesToEllipsize()
    }

    override fun getLayout(): Int {
        return R.layout.view_wall_training_item
    }
}

/*
 * Shows a training block as a bordered card with a banner image, a title, a clipped description
 * and an open button, and opens the referenced training on tap. Each configuration pass runs the
 * superclass setup first, then configureStyle for the look, then bind for the block's content and
 * click handler. Both steps look up their child views by id on every call. The training is looked
 * up by id only when the card is tapped, so an entity that is missing at that moment produces an
 * alert instead of navigation.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.views.RoundedCornerLinearLayout

class BlockTrainingView(context: Context) : BlockItemView(context) {

    /**
     * Called each time the view is configured with a block. The superclass call comes first, so
     * the style and content set below are applied after its setup.
     */
    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)
        configureStyle()
        bind(block)
    }

    private fun configureStyle() {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.style("blocks.training.title.text")
        val descriptionView = findViewById<TextView>(R.id.descriptionView)
        descriptionView.style("blocks.training.content.text")

        // The content container gets square corners and a visible border of width 1 in the
        // configured training border color.
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).cornerRadius = 0
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).showBorder(true)
        findViewById<RoundedCornerLinearLayout>(R.id.itemContentView).configureBorder(1, StyleManager.sharedInstance().colorForKey("blocks.training.border"))

        // The banner ratio is stored as a dimension resource holding a float. It is read through
        // TypedValue with reference resolution on, then handed to the image view together with the
        // no-image placeholder and its two colors.
        val typedValue = TypedValue()
        resources.getValue(R.dimen.fresco_training_banner_ratio, typedValue, true)
        val ratio = typedValue.float
        findViewById<RatioPlaceholderImageView>(R.id.imageView).configure(
            ratio,
            R.drawable.ic_no_image,
            styleManager.colorForKey("training.image.picto"),
            styleManager.colorForKey("training.image.background")
        )
    }

    /**
     * Title and description both pass through placeholder resolution first. Each then gets a
     * markup parser chosen by the same configuration key that styled it in configureStyle.
     */
    private fun bind(block: BlockInterface) {
        val title = block.text
        val description = block.trainingDescription()
        val entityUID = block.trainingID()
        val image = block.image

        findViewById<RatioPlaceholderImageView>(R.id.imageView).setImage(AssetsManager.sharedInstance(), image)

        val titleView = findViewById<TextView>(R.id.titleView)
        val titleResolved = StringUtils.resolvedStringPlaceholdersInContent(title)
        val titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
            "blocks.training.title.text",
            false,
            false
        )
        titleView.style(
            text = titleResolved,
            markupParser = titleParser
        )
        val descriptionView = findViewById<TextView>(R.id.descriptionView)
        val resolvedString = StringUtils.resolvedStringPlaceholdersInContent(description)
        val parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
            "blocks.training.content.text",
            false,
            false
        )
        descriptionView.style(
            text = resolvedString,
            markupParser = parser
        )

        findViewById<TextView>(R.id.descriptionView).setMaxLinesToEllipsize()
        val buttonView = findViewById<TextView>(R.id.buttonView)
        // The button label is the localized open text with a fixed " >" suffix.
        val open = "globals.open".localized() + " >"
        val parserButton = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
            "blocks.training.openButton.text",
            false,
            false
        )

        buttonView.style(
            text = open,
            markupParser = parserButton
        )

        // The whole card is clickable. The id captured here is resolved to a Training only when
        // tapped, and a null result shows the no-access alert rather than opening the training.
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
            val training = EntitiesFactory.entityForUID("Training", entityUID) as Training?
            if (training == null) {
                AlertsUtils.alertInfo("MessagesViewController.trainingMessages.noAccess.caption".localized())
            } else {
                NavigationUtils.showTraining(context, training)
            }
        }
    }
}

/*
 * Circular Fresco image view that shows a user's avatar over a round placeholder of their
 * initials, drawn in colors taken from StyleManager. bind sets the hierarchy's center-crop
 * scaling, circular rounding and the placeholder drawable before it hands the URL to the
 * AssetsManager loader. The loaded image then replaces the initials.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.FrescoUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.drawables.TextDrawable

class AvatarLettersView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {

    /**
     * assetsManager defaults to the shared instance, and avatarUrl may be null; it is passed to
     * the loader unchanged. The initials are upper-cased before the round drawable is built.
     */
    fun bind(avatarUrl: String?, initials: String, assetsManager: AssetsManager = AssetsManager.sharedInstance()) {
        val styleManager = StyleManager.sharedInstance()

        // Let's use a default asset as placeholder image
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        hierarchy.roundingParams = RoundingParams.asCircle()
        val drawable = TextDrawable.builder()
                .beginConfig()
                .textColor(styleManager.colorForKey("profile.avatar.placeholder.text.color"))
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(initials.toUpperCase(), styleManager.colorForKey("profile.avatar.placeholder.background"))

        hierarchy.setPlaceholderImage(drawable)
        assetsManager.setImageFromFileFresco(avatarUrl, this)
    }

    fun setBorder(borderColor: Int, borderSize: Float) {
        FrescoUtils.addBorder(this, borderColor, borderSize)
    }
}

/*
 * Tints a SwitchCompat with the colour that StyleManager resolves for a style key.
 */
package com.cylelix.lom.extensions

import androidx.appcompat.widget.SwitchCompat

import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.StyleManager

fun SwitchCompat.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    DrawableUtils.tintSwitchCompat(this, styleManager.colorForKey(styleKey))
}

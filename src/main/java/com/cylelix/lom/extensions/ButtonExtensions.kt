/*
 * Styling helpers for buttons that delegate to a StyleManager, by default the shared instance,
 * either as a button or as plain text.
 */
package com.cylelix.lom.extensions

import android.os.Build
import android.widget.Button

import com.cylelix.lom.utils.configurationManager.StyleManager

fun Button.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance(), text: String = "", rounded: Boolean = false) {
    styleManager.configureButton(this, text, styleKey, rounded)
}

fun Button.styleAsTextView(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextView(this, styleKey)
    // Clears any text transformation, such as a theme's all-caps, so the text shows as given.
    transformationMethod = null
    // Runs only on API levels above Lollipop, dropping the pressed-state animation.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        stateListAnimator = null
    }
}

/*
 * TextView helpers that apply StyleManager styles by key or through a markup parser, plus a helper
 * that fits line count to measured height.
 */
package com.cylelix.lom.extensions

import android.text.TextUtils
import android.widget.TextView

import androidx.core.view.OneShotPreDrawListener

import com.galrora.markupparser.MarkupParser
import com.cylelix.lom.utils.configurationManager.StyleManager

fun TextView.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextView(this, styleKey)
}

/**
 * Uses the same configureTextView call as style.
 */
fun TextView.styleHint(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()){
    styleManager.configureTextView(this, styleKey)
}

fun TextView.style(text: String, markupParser: MarkupParser, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextViewWithParser(this, text, markupParser)
}

// Once the view is measured, limits the lines to those fitting in its height and ellipsizes the end
fun TextView.setMaxLinesToEllipsize() = OneShotPreDrawListener.add(this) {
    // Integer division drops a partial line, e.g. height 200 minus padding 10 and 10 gives 180,
    // which over line height 45 gives 4 lines.
    setMaxLines((measuredHeight - paddingTop - paddingBottom) / lineHeight)
    ellipsize = TextUtils.TruncateAt.END
}

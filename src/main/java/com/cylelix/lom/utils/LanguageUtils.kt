package com.cylelix.lom.utils

import android.view.Gravity
import android.widget.TextView
import androidx.core.text.BidiFormatter

object LanguageUtils {

    /**
     * Set the view text considering the language direction.
     * @param textView View receiving the text
     * @param text Text to be shown
     * @param languageCode Current language
     * @param defaultGravity Initial TextView gravity (Gravity.END | Gravity.CENTER)
     */
    fun setText(textView: TextView, text: String, languageCode: String, defaultGravity: Int) {
        // Only Arabic language codes, matched case-insensitively, get right-to-left handling.
        if (languageCode.startsWith("ar", true)) {
            val formatter = BidiFormatter.getInstance()
            // U+202B (right-to-left embedding) is prepended so the text is laid out right to left
            // before bidi wrapping.
            textView.text = formatter.unicodeWrap("\u202B" + text)
            if (formatter.isRtl("\u202B" + text)){
                // Horizontal alignment follows the detected direction and is combined with the
                // caller's gravity.
                textView.gravity = defaultGravity or Gravity.RIGHT
            } else {
                textView.gravity = defaultGravity or Gravity.LEFT
            }
        } else {
            // Other languages keep the caller's gravity untouched.
            textView.text = text
        }
    }

    /**
     * Get the text considering the language direction.
     * @param text Text to be shown
     * @param languageCode Current language
     */
    fun getBidiText(text: String, languageCode: String): String {
        // Same Arabic-only rule as setText, returning the wrapped string instead of applying it to
        // a view.
        if (languageCode.startsWith("ar", true)) {
            val formatter = BidiFormatter.getInstance()
            return formatter.unicodeWrap("\u202B" + text)
        }
        return text
    }

}

/*
 * Builds the label style used for words: the font, background and border colors are looked up by
 * style key, converted from ARGB8888, and the background and border are wrapped in a rounded
 * rectangle drawable with the given corner radius.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cylelix.lom.sequences.gdx.RectangleDrawable;
import com.cylelix.lom.sequences.gdx.RoundedRectangleDrawable;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class WordStyle extends Label.LabelStyle {

    /**
     * The three color arguments are style keys, not color values; each one is resolved through
     * StyleManager.
     */
    public WordStyle(BitmapFont font, String fontColor, String backgroundColor, String borderColor, float cornerRadius) {
        this.font = font;
        Color fontColorObj = new Color();
        Color backgroundColorObj = new Color();
        Color borderColorObj  = new Color();
        Color.argb8888ToColor(fontColorObj, StyleManager.sharedInstance().colorForKey(fontColor));
        Color.argb8888ToColor(backgroundColorObj, StyleManager.sharedInstance().colorForKey(backgroundColor));
        Color.argb8888ToColor(borderColorObj, StyleManager.sharedInstance().colorForKey(borderColor));

        this.fontColor = fontColorObj;
        this.background = new RoundedRectangleDrawable(borderColorObj, backgroundColorObj, cornerRadius);
    }

    public RectangleDrawable getBackground() {
        return (RectangleDrawable)this.background;
    }
}

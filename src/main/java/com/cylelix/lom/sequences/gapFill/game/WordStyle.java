/*
 * Label style for a rocket's answer word, with the text, background and border colours each looked
 * up by a style key and turned into libGDX colours. The background is a rectangle drawable built
 * from the border and fill colours.
 */
package com.cylelix.lom.sequences.gapFill.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cylelix.lom.sequences.gdx.RectangleDrawable;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class WordStyle extends Label.LabelStyle
{
    /**
     * This is the same Color object that is used as the drawable's fill.
     */
    public Color backgroundColor;

    public WordStyle(BitmapFont font, String colorName, String backgroundColorName, String borderColorKey)
    {
        this.font = font;

        Color color = new Color();
        Color backgroundColor = new Color();
        Color borderColor = new Color();

        Color.argb8888ToColor(color, StyleManager.sharedInstance().colorForKey(colorName));
        Color.argb8888ToColor(backgroundColor, StyleManager.sharedInstance().colorForKey(backgroundColorName));
        Color.argb8888ToColor(borderColor, StyleManager.sharedInstance().colorForKey(borderColorKey));

        this.fontColor = color;

        this.backgroundColor = backgroundColor;
        // getBackground and GapFillRocket.fadeOutAndRemove both rely on this field being a
        // RectangleDrawable.
        this.background = new RectangleDrawable(borderColor, backgroundColor);
    }

    public RectangleDrawable getBackground()
    {
        return (RectangleDrawable) super.background;
    }

}

package com.cylelix.lom.sequences.gdx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.cylelix.lom.data.AssetsManager;

import java.text.Bidi;

/**
 * Helpers shared by the libGDX games: fonts made from the app's font files, texts in drawing order
 * and colours from the style configuration.
 */
public class LibGDXUtils {

    /**
     * Size of the glyphs of libGDX's built-in font, used when the font file is missing.
     */
    private static final float DEFAULT_FONT_SIZE = 15f;

    /**
     * The font in white.
     */
    public static BitmapFont loadFont(String languageCode, String fontFile, int size, String characters) {
        return loadFont(languageCode, fontFile, size, Color.WHITE, characters);
    }

    /**
     * Renders the given characters of a font file of the app's assets at the given pixel size and
     * colour; a character missing from the set is not drawn. The glyphs come from the texts
     * themselves, so the language does not change the font. Must run on the render thread.
     */
    public static BitmapFont loadFont(String languageCode, String fontFile, int size, Color color, String characters) {
        // Read through the shared AssetsManager instance.
        FileHandle fontHandle = AssetsManager.Companion.sharedInstance().fileHandleForFile(fontFile);
        if (fontHandle == null) {
            BitmapFont font = new BitmapFont();
            // Scales the built-in glyphs to the requested size: size 30 gives a scale of 2.
            font.getData().setScale(size / DEFAULT_FONT_SIZE);
            font.setColor(color);
            return font;
        }

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontHandle);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.color = color;
        parameter.characters = characters;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        BitmapFont font = generator.generateFont(parameter);
        // The font no longer needs the generator once it is made.
        generator.dispose();
        return font;
    }

    /**
     * The text in the order its characters are drawn: libGDX lays glyphs out left to right, so the
     * right-to-left runs (Arabic, Hebrew) are reversed and the runs put in visual order.
     */
    public static String getText(String text) {
        // Null gives an empty string, which callers can hand straight to a label.
        if (text == null) {
            return "";
        }
        // The paragraph takes the direction of its first strong character, and left to right when
        // it has none, for example digits only. A text with no right-to-left run comes back
        // unchanged.
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isLeftToRight()) {
            return text;
        }

        int runCount = bidi.getRunCount();
        byte[] levels = new byte[runCount];
        Integer[] runs = new Integer[runCount];
        // Even run levels read left to right and odd ones right to left. reorderVisually then puts
        // the run indices in display order.
        for (int i = 0; i < runCount; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            runs[i] = i;
        }
        Bidi.reorderVisually(levels, 0, runs, 0, runCount);

        StringBuilder visualText = new StringBuilder(text.length());
        for (Integer run : runs) {
            String runText = text.substring(bidi.getRunStart(run), bidi.getRunLimit(run));
            // The characters of a right-to-left run are reversed, so a run stored as x,y,z is
            // drawn as z,y,x.
            if (bidi.getRunLevel(run) % 2 == 1) {
                visualText.append(new StringBuilder(runText).reverse());
            }
            else {
                visualText.append(runText);
            }
        }
        return visualText.toString();
    }

    /**
     * A style colour (an ARGB8888 int, as StyleManager.colorForKey gives it) as a libGDX Color.
     */
    public static Color colorFromIntegerRepresentation(int argb) {
        Color color = new Color();
        // The top byte is alpha, so 0xFF0000FF is opaque blue.
        Color.argb8888ToColor(color, argb);
        return color;
    }
}

package com.cylelix.lom.sequences.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * A filled rectangle with a border, used behind the games' words. Its colours are the given Color
 * objects themselves, so actions changing them show at once; getAlpha holds the drawable's own
 * opacity, which fades it apart from its actor.
 */
public class RectangleDrawable extends BaseDrawable {

    /**
     * The border lies inside the given bounds, and the background is inset by this much on every
     * side.
     */
    protected static final float BORDER_WIDTH = 2f;
    private static final float HORIZONTAL_PADDING = 16f;
    private static final float VERTICAL_PADDING = 8f;

    /**
     * Textures belong to one game's GL context, so they are made again for each game.
     */
    private static Application texturesOwner;
    private static Texture pixelTexture;
    private static Texture circleTexture;

    protected final Color borderColor;
    protected final Color backgroundColor;
    private final Color alpha = new Color(Color.WHITE);

    public RectangleDrawable(Color borderColor, Color backgroundColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        // Order is top, left, bottom, right: 8 above and below the content, 16 at the sides.
        setPadding(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING);
    }

    /**
     * The drawable's own opacity, in the alpha of this colour.
     */
    public Color getAlpha() {
        return alpha;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // The batch colour is saved and restored, so the tint set for the rectangles does not
        // reach what the batch draws next.
        float previousColor = batch.getPackedColor();
        // Combines the alpha the batch carries with the drawable's own alpha.
        float opacity = batch.getColor().a * alpha.a;
        fillRectangle(batch, x, y, width, height, borderColor, opacity);
        // The background is drawn over the full-size border fill, so a translucent background lets
        // the border colour show through.
        fillRectangle(batch, x + BORDER_WIDTH, y + BORDER_WIDTH, width - 2 * BORDER_WIDTH, height - 2 * BORDER_WIDTH, backgroundColor, opacity);
        batch.setPackedColor(previousColor);
    }

    protected static void fillRectangle(Batch batch, float x, float y, float width, float height, Color color, float opacity) {
        // A rectangle no wider or taller than twice the border leaves no inner area. It is skipped
        // rather than drawn with a negative size.
        if (width <= 0 || height <= 0) {
            return;
        }
        batch.setColor(color.r, color.g, color.b, color.a * opacity);
        batch.draw(pixelTexture(), x, y, width, height);
    }

    /**
     * A white pixel, stretched and tinted to fill rectangles.
     */
    protected static Texture pixelTexture() {
        makeTexturesForCurrentGame();
        return pixelTexture;
    }

    /**
     * A white disc on a transparent square, whose quarters round the corners.
     */
    protected static Texture circleTexture() {
        makeTexturesForCurrentGame();
        return circleTexture;
    }

    private static void makeTexturesForCurrentGame() {
        // Both textures are made together, so checking pixelTexture alone also covers
        // circleTexture.
        if (texturesOwner == Gdx.app && pixelTexture != null) {
            return;
        }
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixel.setColor(Color.WHITE);
        pixel.fill();
        // Managed, and the pixmap is kept, so the texture can be reloaded after the GL context is
        // lost.
        pixelTexture = new Texture(new PixmapTextureData(pixel, null, false, false, true));

        Pixmap circle = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        circle.setColor(Color.WHITE);
        // Centred at 32 with radius 31, the disc spans pixels 1 to 63 of the 64-pixel square.
        circle.fillCircle(32, 32, 31);
        circleTexture = new Texture(new PixmapTextureData(circle, null, false, false, true));
        // Linear filtering smooths the disc's edge when a quarter is scaled to the corner radius.
        circleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        texturesOwner = Gdx.app;
    }
}

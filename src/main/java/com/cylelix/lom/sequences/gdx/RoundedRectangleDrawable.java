/*
 * Draws a bordered box with rounded corners: first the border colour as a full rounded shape, then
 * the background as a smaller one inset by the border width. Straight parts stretch the shared
 * pixel texture, and the corners are quarters of the shared disc texture.
 */
package com.cylelix.lom.sequences.gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A RectangleDrawable with rounded corners of the given radius.
 */
public class RoundedRectangleDrawable extends RectangleDrawable {

    private final float cornerRadius;

    public RoundedRectangleDrawable(Color borderColor, Color backgroundColor, float cornerRadius) {
        super(borderColor, backgroundColor);
        this.cornerRadius = cornerRadius;
        // Side padding grows to at least the radius so content clears the curved corners: base
        // padding 16 and radius 20 give 20.
        setLeftWidth(Math.max(getLeftWidth(), cornerRadius));
        setRightWidth(Math.max(getRightWidth(), cornerRadius));
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float previousColor = batch.getPackedColor();
        float opacity = batch.getColor().a * getAlpha().a;
        fillRoundedRectangle(batch, x, y, width, height, cornerRadius, borderColor, opacity);
        // The inner radius shrinks by the border width so the ring stays evenly thick; radius 10
        // gives 8.
        fillRoundedRectangle(batch, x + BORDER_WIDTH, y + BORDER_WIDTH, width - 2 * BORDER_WIDTH, height - 2 * BORDER_WIDTH,
                cornerRadius - BORDER_WIDTH, backgroundColor, opacity);
        batch.setPackedColor(previousColor);
    }

    /**
     * A middle band, two side bands and four quarter discs, none covering another, so a
     * translucent colour stays even.
     */
    private static void fillRoundedRectangle(Batch batch, float x, float y, float width, float height, float radius, Color color, float opacity) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // A radius of 12 on a 40 by 20 box becomes 10, and a negative inner radius becomes 0.
        float r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        fillRectangle(batch, x + r, y, width - 2 * r, height, color, opacity);
        fillRectangle(batch, x, y + r, r, height - 2 * r, color, opacity);
        fillRectangle(batch, x + width - r, y + r, r, height - 2 * r, color, opacity);
        // At radius 0 the side bands have zero width and fillRectangle skips them, so the middle
        // band alone fills the box.
        if (r == 0) {
            return;
        }
        Texture circle = circleTexture();
        // With the 64-pixel disc this is 32, the side of one quarter.
        int half = circle.getWidth() / 2;
        batch.setColor(color.r, color.g, color.b, color.a * opacity);
        // Texture rows run downwards, so the disc's top quarters are drawn at the top corners.
        batch.draw(circle, x, y + height - r, r, r, 0, 0, half, half, false, false);
        batch.draw(circle, x + width - r, y + height - r, r, r, half, 0, half, half, false, false);
        batch.draw(circle, x, y, r, r, 0, half, half, half, false, false);
        batch.draw(circle, x + width - r, y, r, r, half, half, half, half, false, false);
    }
}

package com.cylelix.lom.sequences.gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * A game's background image: it covers the actor's whole size, keeping its proportions, and the
 * part that overflows is cut on the sides away from the alignment (Align.bottom keeps the image's
 * bottom edge in view).
 */
public class Background extends Actor {

    private final TextureRegion region;
    private final int align;

    public Background(TextureRegion region) {
        this(region, Align.center);
    }

    public Background(TextureRegion region, int align) {
        this.region = region;
        this.align = align;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The larger ratio makes the image cover both sides. A 100x50 region in a 300x300 actor
        // gets scale 6, so it is drawn 600x300 and 300 pixels are cut across.
        float scale = Math.max(getWidth() / region.getRegionWidth(), getHeight() / region.getRegionHeight());
        float width = region.getRegionWidth() * scale;
        float height = region.getRegionHeight() * scale;

        // Centred by default. The left bit wins when both left and right are set, and bottom wins
        // over top.
        float x = getX() + (getWidth() - width) / 2;
        if ((align & Align.left) != 0) {
            x = getX();
        }
        else if ((align & Align.right) != 0) {
            x = getX() + getWidth() - width;
        }
        float y = getY() + (getHeight() - height) / 2;
        if ((align & Align.bottom) != 0) {
            y = getY();
        }
        else if ((align & Align.top) != 0) {
            y = getY() + getHeight() - height;
        }

        Color color = getColor();
        // Multiplying by the parent's alpha makes the background fade with its group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, x, y, width, height);
    }
}

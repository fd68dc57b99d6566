/*
 * Scales a background texture to cover the stage width and a set share of the stage height, then
 * places it either as the top band or just below the middle.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class HalfBackground extends Actor {

    private static final float TOP_BACKGROUND_HEIGHT_RATIO = 0.28f;
    private static final float BOTTOM_BACKGROUND_HEIGHT_RATIO = 0.6f;
    private Sprite sprite;

    public HalfBackground(SushiGame sushiGame, TextureRegion textureRegion, boolean isUpper) {
        this.sprite = new Sprite(textureRegion);
        setWidth(textureRegion.getRegionWidth());
        setHeight(textureRegion.getRegionHeight());
        float zoomIn = 1;
        float widthRatio = sushiGame.getStageWidth() / getWidth();
        // Scaling happens only when the ratio exceeds 1, so a texture wider than the stage is not
        // shrunk.
        if (widthRatio > zoomIn) {
            setWidth(getWidth() * widthRatio);
            setHeight(getHeight() * widthRatio);
        }

        // Target height is 28% of the stage height for the top band and 60% for the bottom one.
        // Both dimensions scale together, so the aspect is kept.
        float heightRatio = isUpper ?
                sushiGame.getStageHeight() * TOP_BACKGROUND_HEIGHT_RATIO / getHeight() :
                sushiGame.getStageHeight() * BOTTOM_BACKGROUND_HEIGHT_RATIO / getHeight();

        if (heightRatio > zoomIn) {
            setHeight(getHeight() * heightRatio);
            setWidth(getWidth() * heightRatio);
        }

        float xPosition = sushiGame.getStageWidth() / 2 - getWidth() / 2;
        // The top band's bottom edge sits at 82% of the stage height, while the bottom band's top
        // edge meets the middle of the stage.
        float yPosition = isUpper ?
                sushiGame.getStageHeight() * 0.82f :
                sushiGame.getStageHeight() / 2 - getHeight();

        setPosition(xPosition, yPosition);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(sprite, getX(), getY(), getWidth(), getHeight());
    }
}

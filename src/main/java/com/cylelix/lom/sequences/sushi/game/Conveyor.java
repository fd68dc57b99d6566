/*
 * Draws the conveyor texture as a strip spanning at least the stage width, with its bottom edge at
 * half the stage height.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Conveyor extends Actor {

    private Sprite sprite;

    private static final float CONVEYOR_HEIGHT = 0.32f;
    private static final float Y_ANCHOR_PERCENTAGE = 0.5f;

    public Conveyor(SushiGame sushiGame, TextureRegion conveyorTexture) {

        this.sprite = new Sprite(conveyorTexture);

        float factor = sprite.getWidth() / sprite.getHeight();
        // The height is set to 32% of the stage height and the width follows the texture aspect.
        // For example, a 1920-high stage and a 2:1 texture give a height of 614.4 and a width of
        // 1228.8.
        if (getHeight() != sushiGame.getStageHeight() * CONVEYOR_HEIGHT) {
            setHeight(sushiGame.getStageHeight() * CONVEYOR_HEIGHT);
            setWidth(getHeight() * factor);
        }

        // If that width would leave gaps at the sides, it is widened to the stage width and the
        // height is recomputed from the same aspect.
        if (getWidth() < sushiGame.getStageWidth()) {
            setWidth(sushiGame.getStageWidth());
            setHeight(getWidth() / factor);
        }
        setPosition(sushiGame.getStageWidth() / 2 - getWidth() / 2, sushiGame.getStageHeight() *
                Y_ANCHOR_PERCENTAGE);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(sprite, getX(), getY(), getWidth(), getHeight());
    }
}

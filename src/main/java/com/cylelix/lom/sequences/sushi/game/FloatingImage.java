/*
 * Shows a right-or-wrong icon at a point. The icon stays hidden for 0.3 seconds, then grows,
 * drifts left and fades over 0.6 seconds, and finally removes itself from the stage.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class FloatingImage extends Actor {

    private static final float DELAY_DURATION = 0.3f;
    private final static float FADING_DURATION = 0.6f;
    private final static float SCALE_FACTOR = 2f;
    /**
     * Computed once, from the screen size when the class is first loaded.
     */
    private final static float ASPECT_RATIO = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
    private final static float WIDTH_SCREEN_RATIO = 0.07f;
    /**
     * The height ratio divides out the screen aspect so the icon looks square. On a 1080x1920
     * screen and stage, the width is 75.6 and the height is 0.07 / 1.778 × 1920, which is also
     * 75.6.
     */
    private final static float HEIGHT_SCREEN_RATIO = WIDTH_SCREEN_RATIO / ASPECT_RATIO;
    private Sprite sprite;

    public FloatingImage(float x, float y, Sprite rightOrWrongLogo, SushiGame sushiGame) {
        setWidth(sushiGame.getStage().getWidth() * WIDTH_SCREEN_RATIO);
        setHeight(HEIGHT_SCREEN_RATIO * sushiGame.getStage().getHeight());
        // The given point becomes the icon's center. setBounds then keeps the resulting corner and
        // size unchanged.
        setPosition(x, y, Align.center);
        setBounds(getX(), getY(),
                getWidth(), getHeight());
        sprite = rightOrWrongLogo;
        // The zero-length fades hide the icon during the delay and show it at once afterwards.
        // scaleBy 2 takes the scale from 1 to 3, and the move shifts it left by one width.
        addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.delay(DELAY_DURATION),
                Actions.fadeIn(0),
                Actions.parallel(
                        Actions.scaleBy(SCALE_FACTOR, SCALE_FACTOR, FADING_DURATION),
                        Actions.moveBy(-getWidth(), 0, FADING_DURATION),
                        Actions.fadeOut(FADING_DURATION)
                ),
                Actions.removeActor()
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        sprite.setPosition(getX(), getY());
        // The size follows the actor's scale while the corner stays at the bottom-left, so growth
        // extends up and right; the leftward move offsets part of that.
        sprite.setSize(getWidth() * getScaleX(), getHeight() * getScaleY());
        sprite.draw(batch, getColor().a);
    }
}

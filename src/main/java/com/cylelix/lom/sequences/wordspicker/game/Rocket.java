package com.cylelix.lom.sequences.wordspicker.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

/**
 * The player's rocket at the bottom of the stage: it slides sideways towards the point it is sent
 * to, and catches the falling words it overlaps.
 */
public class Rocket extends Image {

    private static final float WIDTH_STAGE_RATIO = 0.2f;
    private static final float BOTTOM_MARGIN_STAGE_RATIO = 0.05f;
    /**
     * Time the rocket takes to cross the whole stage width, in seconds.
     */
    private static final float CROSSING_DURATION = 1.5f;

    private final Stage stage;
    private final Rectangle bounds = new Rectangle();
    private float targetX;
    private boolean moving;

    public Rocket(Stage stage, TextureRegion region) {
        super(region);
        this.stage = stage;
        setScaling(Scaling.fit);

        float width = stage.getWidth() * WIDTH_STAGE_RATIO;
        // Height keeps the region's aspect ratio: on a 1000-wide stage with a 100x150 region, the
        // rocket is 200 wide and 300 tall.
        setSize(width, width * region.getRegionHeight() / region.getRegionWidth());
        setPosition((stage.getWidth() - getWidth()) / 2, stage.getHeight() * BOTTOM_MARGIN_STAGE_RATIO);
    }

    /**
     * Sends the rocket's centre towards x, kept inside the stage; it moves until it gets there or
     * stopMoving is called.
     */
    public void moveTo(float x) {
        // Turns the centre into a left edge clamped to 0 through stage width minus width. For
        // example, stage 1000, width 200 and x 1000 give 800.
        targetX = Math.max(0, Math.min(x - getWidth() / 2, stage.getWidth() - getWidth()));
        moving = true;
    }

    public void stopMoving() {
        moving = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (moving) {
            // Speed is one stage width per CROSSING_DURATION: at 1000 wide and 0.016 s per frame,
            // about 10.7 per frame.
            float step = stage.getWidth() / CROSSING_DURATION * delta;
            float distance = targetX - getX();
            // Snapping once within a step keeps the rocket from overshooting and swinging around
            // the target.
            if (Math.abs(distance) <= step) {
                setX(targetX);
                moving = false;
            }
            else {
                setX(getX() + Math.signum(distance) * step);
            }
        }
    }

    /**
     * The rocket's area on the stage, where it catches words.
     */
    public Rectangle getBounds() {
        // The same Rectangle is refreshed and returned on each call, so a caller must not keep it
        // past the next call.
        return bounds.set(getX(), getY(), getWidth(), getHeight());
    }
}

package com.cylelix.lom.sequences.wordspicker.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

/**
 * One half of the stage, left or right, that steers the rocket: holding a finger on it sends the
 * rocket towards that side, lifting it stops the rocket. Its arrow button shows the way.
 */
public class HelpView extends Group {

    private static final float BUTTON_STAGE_RATIO = 0.15f;
    private static final float BUTTON_MARGIN_STAGE_RATIO = 0.03f;
    private static final float BUTTON_ALPHA = 0.6f;

    /**
     * Told where the rocket must go and when it must stop.
     */
    public interface ControlListener {
        void onMoveTo(float x);

        void onStopMoving();
    }

    public HelpView(Stage stage, TextureRegion buttonRegion, boolean isLeft, final ControlListener listener) {
        // Each half spans half the stage width and its full height, so the two halves together
        // cover the whole stage.
        setSize(stage.getWidth() / 2, stage.getHeight());
        setPosition(isLeft ? 0 : stage.getWidth() / 2, 0);

        Image button = new Image(buttonRegion);
        button.setScaling(Scaling.fit);
        float buttonSize = stage.getWidth() * BUTTON_STAGE_RATIO;
        float margin = stage.getWidth() * BUTTON_MARGIN_STAGE_RATIO;
        button.setSize(buttonSize, buttonSize);
        // x is relative to this half. For example, a 1000-wide stage gives a 150 button and a 30
        // margin, so on the right x = 500 - 150 - 30 = 320.
        button.setPosition(isLeft ? margin : getWidth() - buttonSize - margin, margin);
        button.getColor().a = BUTTON_ALPHA;
        // The button takes no touches, so a press on it still reaches this half's listener.
        button.setTouchable(Touchable.disabled);
        addActor(button);

        // The stage edge; Rocket.moveTo clamps it, so the rocket stops flush against that side.
        final float destination = isLeft ? 0 : stage.getWidth();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                listener.onMoveTo(destination);
                // Returning true takes the touch; without it touchUp would never arrive to stop
                // the rocket.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                listener.onStopMoving();
            }
        });
    }
}

/*
 * Shows one answer as a tappable table, with a rocket image above a styled label, that climbs the
 * stage on its own until it leaves the top. A first tap freezes its motion, recolours the label
 * and reports to GapFillGame, which fades out the others. A right answer then flies to the top and
 * a wrong one switches to the parachute image and drops below the screen. Every removal, whether
 * from flying off, an animation or a fade, is reported back to the game through remove.
 */
package com.cylelix.lom.sequences.gapFill.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.sequences.gdx.Actions;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.sequences.gdx.RectangleDrawable;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GapFillRocket extends Table
{
    ///////////////////////////////////////////////////
    // region Constants
    ///////////////////////////////////////////////////

    private static final float CORRECT_ANSWER_ANIMATION_DURATION = 0.5f;
    /**
     * Time in seconds for the fall of a wrong answer; CORRECT_ANSWER_ANIMATION_DURATION times the
     * rise of a right one.
     */
    private static final float WRONG_ANSWER_ANIMATION_DURATION = 2.0f;
    private static final float DURATION_FADE_OUT = 0.5f;

    // endregion


    ///////////////////////////////////////////////////
    // region Variables
    ///////////////////////////////////////////////////

    private boolean isAlreadySelected = false;

    private final boolean correct;

    /**
     * Read from configuration as the number of seconds taken to climb one stage height; 0 stops
     * movement.
     */
    private float speed;

    private final GapFillGame game;
    private final float stageHeight;

    private final Image image;
    private final Cell<Image> imageCell;
    private final Label label;

    private final String answer;

    // endregion


    ///////////////////////////////////////////////////
    // region Lifecycle
    ///////////////////////////////////////////////////

    public GapFillRocket(final GapFillGame game, String answer, final boolean correct)
    {
        this.correct = correct;

        final Object speedConfig = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("games.gapFill.speed");
        speed = ValuesUtils.floatFromObject(speedConfig);

        this.game = game;
        this.stageHeight = this.game.getStageHeight();

        image = new Image(game.rocketSprite);

        this.answer = answer;
        final WordStyle wordStyle = new WordStyle(game.getFont(), "sequence.gapfill.answer.text", "sequence.gapfill.answer.background", "sequence.gapfill.answer.border");
        label = new Label("" + LibGDXUtils.getText(answer), wordStyle);
        label.setAlignment(Align.center);

        // The image cell is sized to the sprite's pixel size, and playWrongAnimation resizes it
        // for the parachute.
        imageCell = add(image).height(game.rocketSprite.getRegionHeight()).width(game.rocketSprite.getRegionWidth());
        row();
        add(label);

        // Only the first touchUp counts, and the choice of animation depends on whether this
        // rocket holds the right answer.
        addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if (!isAlreadySelected)
                {
                    isAlreadySelected = true;
                    if (correct)
                    {
                        playCorrectAnimation();
                    }
                    else
                    {
                        playWrongAnimation();
                    }
                }
            }
        });
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Overrides
    ///////////////////////////////////////////////////

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Each frame the rocket rises by delta * stageHeight / speed. For example, with a speed of
        // 8 on an 800 high stage it climbs 100 units per second.
        if (speed > 0) setY(getY() + delta * stageHeight / speed);

        // Once the rocket has risen past the top by at least its own height it schedules its own
        // removal, which reaches remove and then the game.
        if ((speed > 0 && getY() - getMinHeight() > stageHeight) || (speed < 0 && getY() < 0))
        {
            addAction(Actions.removeActor());
        }
    }

    @Override
    public boolean remove()
    {
        boolean removed = super.remove();
        // Every removal is reported to the game, which drops the rocket from its list and may
        // restart or end the round.
        game.onRocketRemoved(this);
        return removed;
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Private
    ///////////////////////////////////////////////////

    private void playCorrectAnimation()
    {
        // With speed at 0, act neither moves the rocket nor removes it, so the action queued below
        // handles the exit.
        speed = 0;
        // The colour is written into this rocket's own WordStyle instance, so other labels keep
        // their colour.
        Color.argb8888ToColor(label.getStyle().fontColor, StyleManager.sharedInstance().colorForKey("sequence.gapfill.rightAnswer"));
        // The game is told before the exit action is queued, so the other rockets start fading out
        // immediately.
        game.onRocketTouched(this);
        addAction(sequence(moveTo(getX(), stageHeight, CORRECT_ANSWER_ANIMATION_DURATION), Actions.removeActor()));
    }

    private void playWrongAnimation()
    {
        speed = 0;
        Color.argb8888ToColor(label.getStyle().fontColor, StyleManager.sharedInstance().colorForKey("sequence.gapfill.wrongAnswer"));
        game.onRocketTouched(this);

        image.setDrawable(new TextureRegionDrawable(game.parachuteSprite));
        imageCell.width(game.parachuteSprite.getRegionWidth()).height(game.parachuteSprite.getRegionHeight());
        // The layout is invalidated so that the table resizes to the parachute sprite.
        invalidate();

        // It moves down to minus its own height, fully off-screen, before it is removed.
        addAction(sequence(moveTo(getX(), -getMinHeight(), WRONG_ANSWER_ANIMATION_DURATION), Actions.removeActor()));
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Public
    ///////////////////////////////////////////////////

    public void fadeOutAndRemove()
    {
        // A rocket that is fading out also ignores taps.
        isAlreadySelected = true;

        // The cast holds because WordStyle always installs a RectangleDrawable as the label
        // background; its alpha fades alongside the actor's.
        RectangleDrawable drawable = ((RectangleDrawable) label.getStyle().background);
        addAction(sequence(
                parallel(
                        Actions.fadeOut(DURATION_FADE_OUT),
                        Actions.fadeOut(drawable.getAlpha(), DURATION_FADE_OUT)
                ),
                Actions.removeActor()));
    }

    public String getAnswer()
    {
        return answer;
    }

    public boolean isCorrect()
    {
        return correct;
    }

    // endregion
}

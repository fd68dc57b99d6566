/*
 * A falling answer label in the words-picker game: each Word starts at the top of the stage at a
 * random x and moves down every frame at a speed read from configuration and increased with the
 * level position. Each act refreshes its bounds and, on the first overlap with the rocket, tints
 * the label as right or wrong, fades it out, removes it and reports the answer on the UI thread. A
 * word that falls below the stage is removed without being reported; in both cases remove tells
 * the game, so it can detect the end of the level.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.sequences.gdx.RoundedRectangleDrawable;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Random;

public class Word extends Label {

    private static final float DURATION_FADE_OUT = 0.2f;
    private static final float DURATION_COLOR = 0.2f;

    // padding between right and left of the stage
    private static final int PADDING = 20;

    /**
     * Reused every frame for the overlap test instead of allocating a new rectangle.
     */
    private Rectangle bounds = new Rectangle();


    private final Rocket rocket;
    private final WordsPickerGame game;
    private final WordsPickerGame.Listener listener;

    private final RoundedRectangleDrawable background;

    private String word;
    private boolean correct;
    /**
     * Seconds the word takes to fall the whole stage height, so a smaller value means a faster
     * word.
     */
    private float speed;
    private float maxSpeed;
    private float levelSpeedFactor;
    private final float stageHeight;


    private static Random random = new Random();
    private static final float CORNER_RADIUS = 10f;
    /**
     * Set on the first overlap with the rocket so the answer is reported only once.
     */
    private boolean touched;

    public Word(WordsPickerGame game, Stage stage, Rocket rocket, String word, boolean correct, WordsPickerGame.Listener listener) {
        super(LibGDXUtils.getText(word), new WordStyle(game.getFont(), "sequence.wordsPicker.answer.text", "sequence.wordsPicker.answer.background", "sequence.wordsPicker.answer.border", CORNER_RADIUS));

        this.word = word;

        this.game = game;
        this.rocket = rocket;
        this.listener = listener;
        this.correct = correct;

        background = (RoundedRectangleDrawable)getStyle().background;

        stageHeight = this.game.getStageHeight();

        // speed configuration is the time it takes to move across the whole stage height
        speed = ValuesUtils.floatFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("games.wordsPicker.speed"));
        maxSpeed = ValuesUtils.floatFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("games.wordsPicker.maxSpeed"));
        levelSpeedFactor = ValuesUtils.floatFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("games.wordsPicker.levelSpeedFactor"));

        // the speed is increased by levelSpeedFactor as the level increases
        for(int i = 0; i < game.getLevelPosition(); i++) {
            // Each level shortens the fall time by levelSpeedFactor; with speed 10, factor 0.1 and
            // level 2 it goes from 10 to 9 to 8.1.
            speed = speed - (speed * levelSpeedFactor);
            // maxSpeed is the shortest allowed fall time, so it works as a lower bound here.
            speed = Math.max(speed, maxSpeed);
        }

        // A random x keeps PADDING on both sides; if the word is wider than the stage minus the
        // padding, it is placed at the left padding.
        setPosition(random.nextInt(Math.max(1, (int)(stage.getWidth() - getWidth() - 2 * PADDING))) + PADDING, stage.getHeight());

        setAlignment(Align.center);

        updateBounds();

    }

    @Override
    public void act(float delta) {

        // move the actor
        if (speed > 0) {
            // With a stage height of 1000, a delta of 0.016 and a speed of 8, the word drops 2
            // units this frame; a speed of zero or less leaves it in place.
            setY(getY() - (stageHeight * delta / speed));
        }

        // update the bounds
        updateBounds();

        // check if this has been touched
        if(!touched && rocket.getBounds().overlaps(bounds)) {
            setTouched();
        }

        // remove the actor if out of bounds
        if (getY() + getHeight() < 0) {
            // This only happens once the top edge is below zero, so the word has fully left the
            // stage.
            addAction(Actions.removeActor());
        }

        super.act(delta);
    }

    @Override
    public boolean remove() {
        boolean out = super.remove();

        // Runs on both removal paths, falling out and the end of the touch animation, so the game
        // can check whether the level is over.
        game.onWordRemoved(this);

        return out;
    }

    private void updateBounds() {
        bounds.set(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Runs the color change, then the fade, then removal in sequence; the listener call is posted
     * to the UI thread because act runs on the libGDX render thread.
     */
    private void setTouched() {
        touched = true;

        // Style colors come as ARGB8888 ints and are converted into a libGDX Color.
        int targetColor = correct ? StyleManager.sharedInstance().colorForKey("sequence.wordsPicker.progress.rightAnswer") : StyleManager.sharedInstance().colorForKey("sequence.wordsPicker.progress.wrongAnswer");
        Color targetColorObj = new Color();
        Color.argb8888ToColor(targetColorObj, targetColor);
        addAction(Actions.sequence(
                // background color + color white for text
                Actions.parallel(
                        com.cylelix.lom.sequences.gdx.Actions.color(background.getBackgroundColor(), targetColorObj, DURATION_COLOR),
                        com.cylelix.lom.sequences.gdx.Actions.color(getStyle().fontColor, Color.WHITE, DURATION_COLOR)
                ),
                // fade out
                Actions.parallel(
                        com.cylelix.lom.sequences.gdx.Actions.fadeOut(background.getAlpha(), DURATION_FADE_OUT),
                        com.cylelix.lom.sequences.gdx.Actions.fadeOut(getStyle().fontColor, DURATION_FADE_OUT)
                ),
                Actions.removeActor()));

        game.runOnUiThread(() -> listener.userDidSelectAnswer(game, word, correct));
    }
}

/*
 * Runs one round of the gap-fill mini game on a libGDX stage, where each answer to a sentence is a
 * rocket that rises from below the screen and the player taps one. loadSentence stores the answers
 * and asks the render thread to rebuild the rockets, which reloadRockets lays out and sets to
 * running. Each GapFillRocket reports a tap through onRocketTouched and its removal through
 * onRocketRemoved, and both update the shared rockets list and state. When the list empties, the
 * state decides whether the listener hears rocketsLoop (nobody tapped, so the rockets restart) or
 * rocketExit (an answer was chosen).
 */
package com.cylelix.lom.sequences.gapFill.game;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.sequences.gdx.AbstractGdxGame;
import com.cylelix.lom.sequences.gdx.Background;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;

public class GapFillGame extends AbstractGdxGame
{
    ///////////////////////////////////////////////////
    // region Constants
    ///////////////////////////////////////////////////

    private static final double X_GAP = 10;
    /**
     * Shared by every layout pass to add a random horizontal and vertical offset to each rocket.
     */
    private static Random random = new Random();

    // endregion


    ///////////////////////////////////////////////////
    // region Variables
    ///////////////////////////////////////////////////

    private State state = State.idle;

    private Listener listener;

    private final String backgroundImage;
    private final String rocketImage;
    private final String parachuteImage;

    /**
     * Written by loadSentence and read later by reloadRockets on the render thread.
     */
    private ArrayList<String> otherAnswers;
    private String rightAnswer;

    /**
     * Holds the rockets that are still alive; when it becomes empty, onRocketRemoved ends or
     * restarts the round.
     */
    private LinkedList<GapFillRocket> rockets;
    private Group rocketLayer;

    private SequenceGapFill sequenceGapFill;
    private String usedCharacters;
    private String languageCode;

    protected TextureRegion rocketSprite;
    protected TextureRegion parachuteSprite;

    // endregion


    ///////////////////////////////////////////////////
    // region Lifecycle
    ///////////////////////////////////////////////////

    public GapFillGame(AssetsManager manager, Listener listener, SequenceGapFill sequence)
    {
        this.assetsManager = manager;
        this.listener = listener;
        backgroundImage = sequence.getBackgroundImage();
        rocketImage = sequence.getCursorImage();
        parachuteImage = sequence.getFallingImage();
        rockets = new LinkedList<>();
        this.sequenceGapFill = sequence;
        // This must come after sequenceGapFill is assigned, because extractUsedCharacters reads
        // the sentences from it.
        usedCharacters = extractUsedCharacters();
        languageCode = sequence.getTraining().getCurrentLanguageCode();
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Overrides
    ///////////////////////////////////////////////////

    @Override
    public void create()
    {
        super.create();

        final String fontFileName = StyleManager.sharedInstance().typefaceFileNameForKey("sequence.gapfill.answer.text");
        final int bodySize = StyleManager.sharedInstance().applicationUIFontSizeForKey("body");
        // On tablets the body size is scaled down, for example 26 gives (int)(26 / 1.3) = 20, then
        // 20 / 2 = 10; on other devices the size is 26 as is.
        final int fontSize = StyleManager.isTablet() ? (int) ((float) bodySize / 1.3f) / 2 : bodySize;

        // The font is generated at twice that size and only for the characters the answers use.
        font = LibGDXUtils.loadFont(languageCode, fontFileName, fontSize * 2, usedCharacters);

        // The background is added to the stage before the rocket layer, so the rockets are drawn
        // on top of it.
        configureBackground();
        configureRockets();
    }

    @Override
    public void pause()
    {
        super.pause();
        // Pausing drops all rockets and returns to idle, so a new sentence must be loaded to start
        // again.
        reset();
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Public
    ///////////////////////////////////////////////////

    public void reset()
    {
        // Before create has run the layer does not exist yet, so only the list and the state are
        // cleared.
        if (rocketLayer != null) rocketLayer.clearChildren();
        rockets.clear();
        setState(State.idle);
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Private
    ///////////////////////////////////////////////////

    private void configureBackground()
    {
        TextureRegion backgroundTexture = getTextureRegionOrDefault(backgroundImage, "ui/gameGapfill/background.jpg");
        if (backgroundTexture == null) return;

        Background background = new Background(backgroundTexture, 4);
        background.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(background);
    }

    private void configureRockets()
    {
        rocketLayer = new Group();
        stage.addActor(rocketLayer);

        rocketSprite = getTextureRegionOrDefault(rocketImage, "ui/gameGapfill/rocket.png");
        parachuteSprite = getTextureRegionOrDefault(parachuteImage, "ui/gameGapfill/parachute.png");
    }

    public void loadSentence(SequenceGapFillSentence sentence)
    {
        otherAnswers = new ArrayList<>(sentence.getOtherAnswers());
        rightAnswer = sentence.getRightAnswer();

        // The rebuild touches the stage, so it is posted to the libGDX render thread instead of
        // running on the caller's thread.
        Gdx.app.postRunnable(this::reloadRockets);
    }

    private void reloadRockets()
    {
        rocketLayer.clearChildren();
        rockets.clear();

        float totalWidth = 0;

        for (String otherAnswer : otherAnswers)
        {
            GapFillRocket rocket = new GapFillRocket(this, otherAnswer, false);
            rockets.add(rocket);
            totalWidth += rocket.getMinWidth();
            rocketLayer.addActor(rocket);
        }

        GapFillRocket rightRocket = new GapFillRocket(this, rightAnswer, true);
        rockets.add(rightRocket);
        totalWidth += rightRocket.getMinWidth();
        rocketLayer.addActor(rightRocket);

        // Shuffling keeps the right answer from always being laid out last.
        Collections.shuffle(rockets);

        // Spread the rockets horizontally over the free width, with a random offset per rocket
        double xShift = X_GAP;
        // The free width is shared out per rocket and halved. For example, a 800 wide stage, 500
        // of total rocket width and 4 rockets give floor((800 - 20 - 500) / 4) = 70, halved to 35.
        // When the rockets are wider than the stage the gap is clamped to 0.
        double xGap = Math.ceil(Math.max(Math.floor((stage.getWidth() - 2 * X_GAP - totalWidth) / rockets.size()), 0) / 2.0);

        for (GapFillRocket rocket : rockets)
        {
            // Each rocket is placed after the previous one's x plus half its width, with the fixed
            // gap plus a random extra of up to one more gap.
            rocket.setX((float) (xShift + rocket.getMinWidth() / 2.0 + xGap + random.nextDouble() * xGap));
            xShift = rocket.getX() + rocket.getMinWidth() / 2.0f;
        }

        // A second shuffle makes the vertical entry order independent of the left-to-right order.
        Collections.shuffle(rockets);

        // Stack the rockets below the screen so they enter one after another
        int index = 0;
        for (GapFillRocket rocket : rockets)
        {
            // Rocket i starts i heights below the first one, which sits half a height under the
            // screen, with up to half a height of jitter. With a height of 100, index 2 lands
            // between -250 and -300.
            rocket.setY((float) -(rocket.getMinHeight() / 2.0f + index * rocket.getMinHeight() + random.nextDouble() * (rocket.getMinHeight() / 2.0)));
            index++;
        }

        setState(State.running);
    }

    protected void onRocketRemoved(GapFillRocket rocket)
    {
        rockets.remove(rocket);

        // Once the last rocket is gone, a running round means nobody answered, so the rockets are
        // rebuilt and the listener is told about the loop; otherwise an answer was picked and the
        // round ends.
        if (rockets.isEmpty())
        {
            if (state == State.running)
            {
                reloadRockets();
                runOnUiThread(() -> listener.rocketsLoop(this));
            }
            else
            {
                runOnUiThread(() -> listener.rocketExit(this));
            }
        }
    }

    private void setState(State state)
    {
        this.state = state;
    }

    protected void onRocketTouched(GapFillRocket rocket)
    {
        // Every other rocket fades out first and the state becomes answered, so that the last
        // removal is reported as an exit rather than a loop.
        removeOthers(rocket);
        setState(State.answered);

        runOnUiThread(() -> listener.userDidSelectAnswer(this, rocket.getAnswer(), rocket.isCorrect()));
    }

    private void removeOthers(GapFillRocket rocket)
    {
        // Iterates over a copy, so onRocketRemoved can take entries out of rockets without
        // disturbing this loop.
        LinkedList<GapFillRocket> rocketCopy = new LinkedList<>(rockets);
        for (GapFillRocket r : rocketCopy)
        {
            if (r != rocket) r.fadeOutAndRemove();
        }
    }

    private String extractUsedCharacters()
    {
        Set<Character> chars = new HashSet<>();
        // '*' is always part of the glyph set, even when no answer contains it.
        chars.add('*');

        for (SequenceGapFillSentence sentence : sequenceGapFill.getSentences())
        {
            char[] rightAnswerChars = sentence.getRightAnswer().toCharArray();
            for (char c : rightAnswerChars)
            {
                chars.add(c);
            }
            for (String answer : sentence.getOtherAnswers())
            {
                char[] otherAnswerChars = answer.toCharArray();
                for (char c : otherAnswerChars)
                {
                    chars.add(c);
                }
            }
        }

        // Builds the glyph string for loadFont from every distinct character of all right and
        // other answers across all sentences, in HashSet order.
        return TextUtils.join("", chars);
    }

    // endregion


    ///////////////////////////////////////////////////
    // region Inner Types
    ///////////////////////////////////////////////////

    private enum State
    {
        idle,
        running,
        answered
    }

    /**
     * Callbacks are delivered through runOnUiThread, not on the render thread.
     */
    public interface Listener
    {
        void rocketsLoop(GapFillGame game);

        void rocketExit(GapFillGame game);

        void userDidSelectAnswer(GapFillGame game, String answer, boolean correct);
    }

    // endregion
}

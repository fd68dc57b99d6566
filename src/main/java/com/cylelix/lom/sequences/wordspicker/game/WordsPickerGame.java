/*
 * Runs the words-picker game one level at a time on libGDX. loadLevel and startLevel post their
 * work to the render thread, where the background, rocket, help buttons and word list are
 * installed and the state moves from idle to levelLoaded to running. While the state is running,
 * each render drops a new Word from the shuffled list every few seconds. When the list is empty
 * and no word is left on screen, the rocket flies up and the listener is notified on the UI
 * thread; help button presses steer the rocket, and pause resets to idle.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPickerLevel;
import com.cylelix.lom.sequences.gdx.AbstractGdxGame;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class WordsPickerGame extends AbstractGdxGame implements HelpView.ControlListener {

    /**
     * Words are spawned only in the running state; reset puts the game back to idle.
     */
    private enum State {
        idle, levelLoaded, running
    }

    ////////////////
    // Data
    ////////////////

    private SequenceWordsPicker sequenceWordsPicker;

    private State state = State.idle;
    private Listener listener;

    ////////////////
    // Layers
    ////////////////

    private Group bgLayer;
    private Group wordLayer;
    private Group rocketLayer;
    private Group helpLayer;

    ////////////////
    // Gameplay
    ////////////////


    private static final long FIRST_WORD_INTERVAL = 1000;
    /**
     * Milliseconds between two spawned words.
     */
    private static final long WORD_INTERVAL = 3000;

    private static final float END_LEVEL_DURATION = 0.5f;
    private static final float BG_FADEOUT_DURATION = 1.0f;

    /**
     * Wall-clock time in milliseconds of the last spawn, compared against WORD_INTERVAL.
     */
    private long lastWordAdded;
    /**
     * Each Word reads this to raise its falling speed.
     */
    private int levelPosition;
    /**
     * Every character of every level's words, used once to build the font's glyph set for the
     * whole sequence.
     */
    private String usedCharacters;

    /**
     * Words still to spawn, taken from the head; this is null until a level is loaded and again
     * after reset.
     */
    private LinkedList<String> remainingWords;
    private ArrayList correctWords;
    private String languageCode;

    private Rocket rocket;
    private InfiniteScrollBg bg;
    private HelpView leftHelpView;
    private HelpView rightHelpView;

    ////////////////
    // Constructor
    ////////////////

    public WordsPickerGame(AssetsManager assetsManager, SequenceWordsPicker sequenceWordsPicker, Listener listener) {
        this.assetsManager = assetsManager;
        this.listener = listener;

        this.sequenceWordsPicker = sequenceWordsPicker;
        // This needs sequenceWordsPicker to be set first, because it reads all of its levels.
        this.usedCharacters = extractUsedCharacters();
        this.languageCode = sequenceWordsPicker.getTraining().getCurrentLanguageCode();
    }

    @Override
    public void create() {

        super.create();

        // define the font and its size
        String fontName = StyleManager.sharedInstance().typefaceFileNameForKey("sequence.gapfill.answer.text");
        int fontSize = StyleManager.sharedInstance().applicationUIFontSizeForKey("body");
        if (StyleManager.isTablet()) {
            float multiplier = 1.3f;
            // For example a body size of 30 becomes 23 after dividing by 1.3 and 11 after halving,
            // so a tablet loads the font at 22, while a phone loads it at 60.
            fontSize = (int)(fontSize/multiplier) / 2;
        }

        font =  LibGDXUtils.loadFont(languageCode, fontName, fontSize * 2, usedCharacters);

        // set the layers
        bgLayer = new Group();
        // Layers are added in draw order: the background, then the words, then the rocket, with
        // the help buttons on top.
        stage.addActor(bgLayer);

        wordLayer = new Group();
        stage.addActor(wordLayer);

        rocketLayer = new Group();
        stage.addActor(rocketLayer);

        helpLayer = new Group();
        stage.addActor(helpLayer);
    }

    ////////////////
    // Overridden
    ////////////////

    @Override
    public void render() {
        checkAddWord();
        super.render();
    }


    @Override
    public void pause() {
        super.pause();
        // Pausing drops the current level, so it has to be loaded and started again.
        reset();
    }

    /**
     * Extract all the used character in the sequence for the font generation
     */
    private String extractUsedCharacters() {
        Set<Character> usedCharacters = new HashSet<>();
        // ADD CHARACTER HERE IF NECESSARY
        usedCharacters.add('*');

        for(SequenceWordsPickerLevel level : sequenceWordsPicker.getLevels()) {
            for(String word : level.getCorrectWords()) {
                for(char c : word.toCharArray()) {
                    usedCharacters.add(c);
                }
            }

            for(String word : level.getWrongWords()) {
                for(char c : word.toCharArray()) {
                    usedCharacters.add(c);
                }
            }
        }

        // A HashSet keeps no order, so the characters come out in arbitrary order; only which
        // characters appear matters for the font.
        return TextUtils.join("", usedCharacters);
    }

    ////////////////
    // Layout
    ////////////////

    /**
     * Reset every thing to initial state.
     * This will remove all the words, the background and the rocket.
     */
    private void reset() {

        // reset the state
        setState(State.idle);

        // remove all words
        wordLayer.clear();

        // remove background and rocket
        bgLayer.clear();
        // helpLayer is not cleared here; the next setHelp replaces the help views.
        rocketLayer.clear();

        // clear level data
        remainingWords = null;
        correctWords = null;
    }

    /**
     * Load a new level.
     *
     * Once loaded, the state will be levelLoaded
     */
    public void loadLevel(SequenceWordsPickerLevel level, final int levelPosition) {

        // extract level data
        final LinkedList<String> remainingWords = new LinkedList<>(level.allShuffledWords());
        // Level data is copied on the calling thread, and the runnable below only installs these
        // copies.
        final ArrayList correctWords = new ArrayList<>(level.getCorrectWords());
        final String imageBg = level.getBackgroundImage();
        final String cursorImageFileName = level.getCursorImage();

        // Posted so that actors and textures are created on the render thread; the state becomes
        // levelLoaded only after every piece is in place.
        Gdx.app.postRunnable(() -> {
            setLevelPosition(levelPosition);

            TextureRegion bgImage = getTextureRegionOrDefault(imageBg, "ui/gameWordsPicker/background.jpg");
            setBackground(new InfiniteScrollBg(bgImage, getStageWidth(), getStageHeight()));

            TextureRegion cursorImage = getTextureRegionOrDefault(cursorImageFileName, "ui/gameWordsPicker/cursor.png");
            setRocket(new Rocket(stage, cursorImage));

            // The game is passed as the ControlListener, so button presses reach onMoveTo and
            // onStopMoving.
            setHelp(new HelpView(stage, getTextureRegion("ui/buttons/button_go_left.png"), true, WordsPickerGame.this),
                    new HelpView(stage, getTextureRegion("ui/buttons/button_go_right.png"), false, WordsPickerGame.this));


            WordsPickerGame.this.setRemainingWords(remainingWords);
            WordsPickerGame.this.setCorrectWords(correctWords);
            WordsPickerGame.this.setState(State.levelLoaded);
        });
    }

    /**
     * Once the level is loaded, call this method to start the level.
     */
    public void startLevel() {
        Gdx.app.postRunnable(() -> {
            // Backdating by FIRST_WORD_INTERVAL makes the first word appear 2000 ms after the
            // start instead of 3000 ms.
            lastWordAdded = System.currentTimeMillis() - FIRST_WORD_INTERVAL;
            setState(State.running);
        });
    }

    private void setBackground(InfiniteScrollBg bg) {

        // remove existing bg
        final InfiniteScrollBg previousBg = this.bg;
        // The old background fades out and removes itself while the new one fades in over the same
        // second, which gives a cross-fade.
        if(previousBg != null) {
            previousBg.addAction(Actions.sequence(
                    Actions.fadeOut(BG_FADEOUT_DURATION),
                    Actions.run(() -> previousBg.remove())));
        }

        // set the new bg and fade in
        this.bg = bg;
        bgLayer.addActor(bg);
        // Alpha starts at 0 so that fadeIn runs from fully invisible.
        bg.setColor(1,1,1,0);
        bg.addAction(Actions.fadeIn(BG_FADEOUT_DURATION));
    }

    private void setRocket(Rocket rocket) {

        // remove previous rocket
        if(this.rocket != null) {
            this.rocket.remove();
        }

        // add the new rocket
        this.rocket = rocket;
        rocketLayer.addActor(rocket);
    }

    private void setHelp(HelpView leftHelpView, HelpView rightHelpView) {
        if(this.leftHelpView != null) {
            this.leftHelpView.remove();
        }
        if(this.rightHelpView != null) {
            this.rightHelpView.remove();
        }

        this.leftHelpView = leftHelpView;
        this.rightHelpView = rightHelpView;

        helpLayer.addActor(leftHelpView);
        helpLayer.addActor(rightHelpView);
    }

    public void setRemainingWords(LinkedList<String> remainingWords) {
        this.remainingWords = remainingWords;
    }

    public void setCorrectWords(ArrayList correctWords) {
        this.correctWords = correctWords;
    }

    public void setState(State state) {
        this.state = state;
    }

    private void checkAddWord() {

        // check the state
        if(state != State.running) return;

        // check if there are remaining options
        if(remainingWords == null || remainingWords.isEmpty()) return;

        // check the interval since the last word
        long time = System.currentTimeMillis();

        // For example, after a spawn at 10000 ms the next word is allowed from 13000 ms.
        if(time - lastWordAdded < WORD_INTERVAL) {
            return;
        }

        // get the currently used word
        String word = remainingWords.poll();

        // check if correct
        boolean correct = correctWords.contains(word);

        // add word
        wordLayer.addActor(new Word(this, stage, rocket, word, correct, listener));
        lastWordAdded = System.currentTimeMillis();
    }

    ////////////////
    // Interactions
    ////////////////

    public void onWordRemoved(Word word) {

        // check if need to stop
        if (remainingWords.isEmpty() && !wordLayer.hasChildren()) {
            // Called from Word.remove for each word; the level ends only when nothing is left to
            // spawn and the last spawned word has gone.
            playLevelEndAnimation();
        }
    }

    private void playLevelEndAnimation() {
        // The rocket flies to the top of the stage in half a second before the listener is told.
        rocket.addAction(Actions.sequence(
                Actions.moveTo(rocket.getX(), getStage().getHeight(), END_LEVEL_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        notifyLevelCompleted();
                    }
                })));
    }

    /**
     * Notify the listener back on UI thread that the level has been finished
     */
    private void notifyLevelCompleted() {
        // Posted through mainHandler so that the listener runs on the UI thread rather than on the
        // render thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.levelCompleted(WordsPickerGame.this);
            }
        });
    }

    ////////////////
    // Helpers
    ////////////////

    public void setLevelPosition(int levelPosition) {
        this.levelPosition = levelPosition;
    }

    public int getLevelPosition() {
        return levelPosition;
    }

    ////////////////
    // Help Buttons Listener
    ////////////////

    @Override
    public void onMoveTo(float x) {
        // Help button input is forwarded directly to the rocket.
        rocket.moveTo(x);
    }

    @Override
    public void onStopMoving() {
        rocket.stopMoving();
    }

    ////////////////
    // Listener
    ////////////////

    public interface Listener {
        void levelCompleted(WordsPickerGame game);
        void userDidSelectAnswer(WordsPickerGame game, String selectedAnswer, boolean correct);
    }

}

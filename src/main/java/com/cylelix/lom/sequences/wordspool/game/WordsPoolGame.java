/*
 * Runs a word-sorting game on libGDX and Box2D. A word is shown, and the player answers by
 * choosing one of up to four corner categories. The answer is checked against that category, the
 * score is adjusted, and the listener is notified on the UI thread. The constructor reads settings
 * from the sequence, assigns categories to corners and copies the shuffled words. create() then
 * builds the physics walls, loads the font and builds the actors, so start() must come after
 * create() because the clock and puck only exist once the actors are built. Each render frame
 * advances the physics with a fixed time step, and pause() throws away the current round's
 * progress.
 */
package com.cylelix.lom.sequences.wordspool.game;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.sequences.gdx.AbstractGdxGame;
import com.cylelix.lom.sequences.gdx.Background;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one round's state (remaining words, current word, score, miss flag) and turns clock and
 * answer events into Listener callbacks, each posted through runOnUiThread.
 */
public class WordsPoolGame extends AbstractGdxGame implements Clock.Listener
{

    /**
     * Converts stage units to Box2D world units: 40 stage units become 2 units, so a stage 400
     * wide spans 20 units in the physics world.
     */
    protected static final float B2D_UNIT_FACTOR = 2f / 40f;

    private static final float CLOCK_PADDING = 7.5f;
    private static final int WALL_THICKNESS = 1;
    /**
     * Frame time not yet used up by whole physics steps, carried from one frame to the next.
     */
    private float accumulator = 0;
    /**
     * At 60 frames per second, one frame of about 0.0167 s allows about 5 steps of this size.
     */
    private static final float TIME_STEP = 1f / 300f;
    private static final int VELOCITY_ITERATIONS = 6, POSITION_ITERATIONS = 2;

    public interface Listener
    {
        void onCurrentWordUpdated(String word);

        void onAnswered(WordsPoolGame game, SequenceWordsPoolCategory category, String answered, boolean correct, int countdownPercentage);

        void onScoreUpdated(int score, boolean increased);

        void onAllWordsAnswered(WordsPoolGame game);

        void onMaxScoreReached(WordsPoolGame game);

        void onTimeElapsed(WordsPoolGame game);

        void onTick(String tick, boolean isTimeRunningOut);
    }

    /**
     * The ordinal order of these constants (0 to 3) is used as the index into categories when the
     * actors are built.
     */
    enum Corner
    {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    // Box2D
    private World world;
    private Body groundWall;
    private Box2DDebugRenderer debugRenderer;

    // background
    private String backgroundImage;

    // cursor
    private String cursorImage;
    private Puck puck;

    // difficulty settings
    private int duration;
    private int categoryCount;
    private int maxPoint;

    private String languageCode;
    private int score = 0;

    // content
    private LinkedList<String> allShuffledWords;
    private LinkedList<String> remainingWords;
    /**
     * Filled in sorted order by the constructor, then reindexed by corner ordinal in
     * createCategoryActor, so the sequence must supply at most four categories.
     */
    private Category[] categories = new Category[4];

    // ui layers
    private Group backLayer;
    private Group frontLayer;
    /**
     * The only lookup onAnswered uses to decide which category an answer was given for.
     */
    private Map<Corner, Category> corners;

    // characters the generated font has to contain
    private String usedCharacters;

    // ui information
    private BitmapFont categoryFont;
    private Color categoryColor;
    private int categoryFontSize;
    private String categoryFontPath;


    private Listener listener;
    private StyleManager style;
    private Clock clock;
    private String currentWord;
    /**
     * Set by the first wrong answer and cleared only by reset(), so it covers the whole round.
     */
    private boolean userDidMiss;

    // Constructors
    public WordsPoolGame(AssetsManager assetsManager, Listener listener, SequenceWordsPool sequence)
    {
        super();

        this.style = StyleManager.styleManagerForSequence(sequence);
        this.assetsManager = assetsManager;
        this.listener = listener;

        backgroundImage = sequence.getBackgroundImage();

        cursorImage = sequence.getCursorImage();

        duration = sequence.getDuration();
        categoryCount = sequence.getCategoriesCount();
        maxPoint = sequence.getSuccessThreshold();

        languageCode = sequence.getTraining().getCurrentLanguageCode();

        // Reads from style, so it has to run after style is assigned.
        configureCategories();

        corners = new HashMap<>();

        List<SequenceWordsPoolCategory> sortedCategories = sequence.getSortedWordsPoolCategories();
        for (int i = 0; i < sortedCategories.size(); i++)
        {
            SequenceWordsPoolCategory swpc = sortedCategories.get(i);

            Category category = new Category(swpc);
            categories[i] = category;
            add(category, i);
        }

        // allShuffledWords stays whole, so reset() can refill remainingWords with the same order.
        allShuffledWords = new LinkedList<>(sequence.allShuffledWords());
        remainingWords = new LinkedList<>(allShuffledWords);

        // Reads both the words and the category names, so it runs after both have been filled.
        usedCharacters = extractUsedCharacters();
    }

    private void configureCategories()
    {
        // category
        categoryColor = LibGDXUtils.colorFromIntegerRepresentation(style.colorForKey("sequence.wordsPool.categories.text"));
        // Scales the style's font size by 1.7 and truncates it, e.g. 20 gives 34.
        categoryFontSize = (int) (style.applicationUIFontSizeForKey("wordsPoolCategories") * 1.7f);
        categoryFontPath = style.typefaceFileNameForKey("sequence.wordsPool.categories.text");
    }

    /**
     * Places categories by sorted index: 0 top left, 1 bottom right, 2 bottom left, 3 top right,
     * so the first two sit in opposite corners. Any other index falls back to TOP_LEFT and
     * replaces the category stored there.
     */
    private void add(Category category, int index)
    {
        Corner corner = Corner.TOP_LEFT;
        switch (index)
        {
            case 0:
                corner = Corner.TOP_LEFT;
                break;
            case 1:
                corner = Corner.BOTTOM_RIGHT;
                break;
            case 2:
                corner = Corner.BOTTOM_LEFT;
                break;
            case 3:
                corner = Corner.TOP_RIGHT;
                break;
        }
        corners.put(corner, category);
    }

    private void createCategoryActor(Category category, Corner corner)
    {
        // Moves the category to its corner's slot, and the label below reads its name from there;
        // e.g. sorted index 1 (bottom right) ends in slot 3.
        categories[corner.ordinal()] = category;

        Label.LabelStyle categoryStyle = new Label.LabelStyle(categoryFont, categoryColor);

        // The image is a square sized to the stage width, e.g. width 1000 gives a 350 image, 20
        // padding and labels at most 310 wide.
        float size = stageWidth * 0.35f;
        float padding = stageWidth * 0.02f;
        float maxLabelWidth = size - 2 * padding;
        switch (corner)
        {
            case TOP_LEFT:
            {
                Image categoryImage = new Image(getTextureRegionOrDefault(category.getImage(), "ui/gameWordsPool/corner_top_left.png"));
                categoryImage.setWidth(size);
                categoryImage.setHeight(size);
                categoryImage.setAlign(Align.topLeft);
                categoryImage.setScaling(Scaling.fit);
                categoryImage.setPosition(
                        0,
                        stage.getHeight() - categoryImage.getHeight());
                backLayer.addActor(categoryImage);

                Label categoryLabel = new Label(categories[corner.ordinal()].getName(), categoryStyle);
                categoryLabel.setWidth(maxLabelWidth);
                categoryLabel.setAlignment(Align.center);
                categoryLabel.setWrap(true);
                // Puts the label under the top image: its top edge sits padding below the image's
                // lower edge.
                categoryLabel.setPosition(
                        padding,
                        stage.getHeight() - categoryImage.getHeight() - categoryLabel.getHeight() - padding);
                Container<Label> widthContainer = new Container<>(categoryLabel);
                widthContainer.prefWidth(maxLabelWidth);
                backLayer.addActor(categoryLabel);
            }
            break;
            case TOP_RIGHT:
            {
                Image categoryImage = new Image(getTextureRegionOrDefault(category.getImage(), "ui/gameWordsPool/corner_top_right.png"));
                categoryImage.setWidth(size);
                categoryImage.setHeight(size);
                categoryImage.setAlign(Align.topRight);
                categoryImage.setScaling(Scaling.fit);
                categoryImage.setPosition(
                        stage.getWidth() - categoryImage.getWidth(),
                        stage.getHeight() - categoryImage.getHeight());
                backLayer.addActor(categoryImage);

                Label categoryLabel = new Label(categories[corner.ordinal()].getName(), categoryStyle);
                categoryLabel.setWidth(maxLabelWidth);
                categoryLabel.setAlignment(Align.center);
                categoryLabel.setWrap(true);
                categoryLabel.setPosition(
                        stage.getWidth() - categoryLabel.getWidth() - padding,
                        stage.getHeight() - categoryImage.getHeight() - categoryLabel.getHeight() - padding);
                Container<Label> widthContainer = new Container<>(categoryLabel);
                widthContainer.prefWidth(maxLabelWidth);
                backLayer.addActor(categoryLabel);
            }
            break;
            case BOTTOM_LEFT:
            {
                Image categoryImage = new Image(getTextureRegionOrDefault(category.getImage(), "ui/gameWordsPool/corner_bottom_left.png"));
                categoryImage.setWidth(size);
                categoryImage.setHeight(size);
                categoryImage.setAlign(Align.bottomLeft);
                categoryImage.setScaling(Scaling.fit);
                categoryImage.setPosition(
                        0,
                        0);
                backLayer.addActor(categoryImage);

                Label categoryLabel = new Label(categories[corner.ordinal()].getName(), categoryStyle);
                categoryLabel.setWidth(maxLabelWidth);
                categoryLabel.setAlignment(Align.center);
                categoryLabel.setWrap(true);
                // Bottom corners mirror the top ones, so the label sits padding above the image.
                categoryLabel.setPosition(
                        padding,
                        categoryImage.getHeight() + padding);
                Container<Label> widthContainer = new Container<>(categoryLabel);
                widthContainer.prefWidth(maxLabelWidth);
                backLayer.addActor(categoryLabel);
            }
            break;
            case BOTTOM_RIGHT:
            {
                Image categoryImage = new Image(getTextureRegionOrDefault(category.getImage(), "ui/gameWordsPool/corner_bottom_right.png"));
                categoryImage.setWidth(size);
                categoryImage.setHeight(size);
                categoryImage.setAlign(Align.bottomRight);
                categoryImage.setScaling(Scaling.fit);
                categoryImage.setPosition(
                        stage.getWidth() - categoryImage.getWidth(),
                        0);
                backLayer.addActor(categoryImage);

                Label categoryLabel = new Label(categories[corner.ordinal()].getName(), categoryStyle);
                categoryLabel.setWidth(maxLabelWidth);
                categoryLabel.setAlignment(Align.center);
                categoryLabel.setWrap(true);
                categoryLabel.setPosition(
                        stage.getWidth() - categoryLabel.getWidth() - padding,
                        categoryImage.getHeight() + padding);
                Container<Label> widthContainer = new Container<>(categoryLabel);
                widthContainer.prefWidth(maxLabelWidth);
                backLayer.addActor(categoryLabel);
            }
            break;
        }
    }


    /**
     * Order matters: the walls and actors are sized from the stage, and the font has to be loaded
     * before addActors builds labels and the clock with it.
     */
    @Override
    public void create()
    {
        super.create();

        initBox2D();

        // Bitmap fonts
        loadFonts();

        addActors();
    }

    @Override
    public void pause()
    {
        super.pause();

        // Pausing restarts the round from the full word list with a zero score, and start() has to
        // be called again to show a word.
        reset();
    }


    // Rendering
    @Override
    public void render()
    {
        // Physics is stepped after drawing, so a frame shows the positions from the end of the
        // previous frame's steps.
        super.render();

        // Box2D simulation
        doPhysicsStep(Gdx.graphics.getDeltaTime());
    }


    // Game
    public void start()
    {
        // Runs on the render thread on the next frame. If no words remain, no word is loaded and
        // currentWord keeps its old value.
        Gdx.app.postRunnable(() ->
        {
            clock.start();
            puck.respawn();
            if (!remainingWords.isEmpty())
                loadWord(remainingWords.pollFirst());
        });
    }

    /**
     * Refills the remaining words in the same shuffled order but loads none, so start() must
     * follow before a word is shown.
     */
    private void reset()
    {
        puck.reset();

        remainingWords = new LinkedList<>(allShuffledWords);

        clock.reset();

        userDidMiss = false;

        score = 0;
    }


    private void loadFonts()
    {
        categoryFont = LibGDXUtils.loadFont(languageCode, categoryFontPath, categoryFontSize, usedCharacters);
    }


    /**
     * Builds the character set the generated font must cover: every character of every word plus
     * each category's raw name, with duplicates removed by the set.
     */
    private String extractUsedCharacters()
    {
        Set<Character> charactersSet = new HashSet<>();
        for(String word : allShuffledWords){
            char[] characters = word.toCharArray();
            for (char character : characters) {
                charactersSet.add(character);
            }
        }
        for (Category category : categories)
        {
            if (category != null && category.getName() != null)
            {
                char[] characters = category.getRawName().toCharArray();
                for (char character : characters)
                {
                    charactersSet.add(character);
                }
            }
        }
        // Joining with an empty separator concatenates the characters in the set's iteration
        // order, which is not the order they first appeared.
        return TextUtils.join("", charactersSet);
    }

    private void loadWord(String word)
    {
        currentWord = word;

        if (listener != null)
            runOnUiThread(() -> listener.onCurrentWordUpdated(word));
    }


    // UI
    private void addActors()
    {
        // Background image
        TextureRegion backgroundRegion = getTextureRegionOrDefault(backgroundImage, "ui/gameWordsPool/background.jpg");
        // No background actor is added when no region can be loaded.
        if (backgroundRegion != null)
        {
            Background background = new Background(backgroundRegion);
            background.setSize(stage.getWidth(), stage.getHeight());
            stage.addActor(background);
        }

        // Layers
        backLayer = new Group();
        // backLayer is added before frontLayer, so the clock and puck are drawn over the corner
        // images and labels.
        stage.addActor(backLayer);

        frontLayer = new Group();
        stage.addActor(frontLayer);

        // Category images
        for (Corner corner : corners.keySet())
        {
            // HashMap order doesn't matter here because each corner's actors are positioned
            // absolutely.
            createCategoryActor(corners.get(corner), corner);
        }

        // Clock
        Label.LabelStyle timerStyle = new Label.LabelStyle(categoryFont, categoryColor);
        clock = new Clock(duration, timerStyle, this);
        // Puts the clock near the top: with stage height 800 and min height 40 its y is 800 - 20 -
        // 7.5 = 772.5.
        clock.setPosition(
                0,
                stage.getHeight() - clock.getMinHeight() / 2 - CLOCK_PADDING);
        clock.setWidth(stage.getWidth());
        clock.setAlignment(Align.center);
        frontLayer.addActor(clock);

        // Cursor image
        TextureRegion puckRegion = getTextureRegionOrDefault(cursorImage, "ui/gameWordsPool/puck.png");
        puck = new Puck(puckRegion, this);
        frontLayer.addActor(puck);
    }


    // Box2D
    private void initBox2D()// Init Box2D
    {
        // Zero gravity, with sleeping bodies allowed (the true flag).
        world = new World(new Vector2(0, 0), true);

        // Four walls frame the stage, each centred on an edge, so half its thickness lies outside
        // the visible area. Only the bottom wall is kept, for getGroundWall.
        groundWall = addWall(stage.getWidth() / 2, 0, (int) stage.getWidth(), WALL_THICKNESS);
        addWall(stage.getWidth() / 2, stage.getHeight(), (int) stage.getWidth(), WALL_THICKNESS);
        addWall(0, stage.getHeight() / 2, WALL_THICKNESS, (int) stage.getHeight());
        addWall(stage.getWidth(), stage.getHeight() / 2, WALL_THICKNESS, (int) stage.getHeight());

        debugRenderer = new Box2DDebugRenderer();
    }


    /**
     * x and y are the wall's centre and width and height its full size, all in stage units.
     * setAsBox takes half extents, so a 400-wide wall gets a half width of 400 × 0.05 / 2 = 10.
     * The default BodyDef type makes it static.
     */
    private Body addWall(float x, float y, int width, int height)
    {
        BodyDef groundDef = new BodyDef();
        groundDef.position.set(new Vector2(x * B2D_UNIT_FACTOR, y * B2D_UNIT_FACTOR));
        Body body = world.createBody(groundDef);

        PolygonShape groundShape = new PolygonShape();
        groundShape.setAsBox(
                width * B2D_UNIT_FACTOR / 2,
                height * B2D_UNIT_FACTOR / 2);

        body.createFixture(groundShape, 0.0f);
        // The fixture holds its own copy of the shape, so the native shape can be freed right
        // away.
        groundShape.dispose();

        return body;
    }

    private void doPhysicsStep(float deltaTime)
    {
        // fixed time step
        // max frame time to avoid spiral of death (on slow devices)
        float frameTime = Math.min(deltaTime, 0.25f);
        // Capping at 0.25 s limits one frame to at most 75 steps, so a long stall can't snowball
        // into ever longer frames.
        accumulator += frameTime;
        // Whatever is left below one step stays in the accumulator for the next frame.
        while (accumulator >= TIME_STEP)
        {
            world.step(TIME_STEP, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
            accumulator -= TIME_STEP;
        }
    }


    // Callbacks
    public void onAnswered(Corner corner, int countdownPercentage)
    {
        // The corner has to be mapped to a category; with fewer than four categories an unmapped
        // corner yields null here.
        Category category = corners.get(corner);

        boolean correct = category.contains(currentWord);

        // The word is copied because the callback runs later, after loadWord below may already
        // have replaced currentWord.
        String word = currentWord;
        // A correct answer adds one point; a wrong one sets the miss flag and takes off a point,
        // never going below zero (a score of 0 stays 0).
        runOnUiThread(() -> listener.onAnswered(this, category.getCategory(), word, correct, countdownPercentage));

        // Update score
        if (correct)
        {
            // Point
            score++;

            // Notification
            runOnUiThread(() -> listener.onScoreUpdated(score, correct));

            // Max score reached
            if (score == maxPoint)
            {
                runOnUiThread(() -> listener.onMaxScoreReached(this));
                // Reaching maxPoint ends the round at once: no next word is loaded and the
                // empty-list check is skipped.
                return;
            }
        }
        else
        {
            // Miss
            userDidMiss = true;

            // Score
            if (score > 0)
                score--;

            // Notification
            runOnUiThread(() -> listener.onScoreUpdated(score, correct));
        }

        // Another word
        if (remainingWords.isEmpty())
        {
            // Once the last word is answered, the clock is reset so it can't also report that time
            // ran out.
            clock.reset();
            runOnUiThread(() -> listener.onAllWordsAnswered(this));
        }
        else
        {
            // Show the next word
            loadWord(remainingWords.pollFirst());
        }
    }


    @Override
    public void onTimeElapsed(Clock clock)
    {
        // Both clock callbacks are forwarded unchanged, except the game replaces the clock as the
        // argument.
        runOnUiThread(() -> listener.onTimeElapsed(this));
    }

    @Override
    public void onTick(String tick, boolean isTimeRunningOut)
    {
        runOnUiThread(() -> listener.onTick(tick, isTimeRunningOut));
    }


    //// Getters
    public World getWorld()
    {
        return world;
    }

    /**
     * The bottom edge wall created in initBox2D, exposed as a Box2D body.
     */
    public Body getGroundWall()
    {
        return groundWall;
    }

    public int getScore()
    {
        return score;
    }

    public boolean isUserDidMiss()
    {
        return userDidMiss;
    }

    public int getCategoryCount()
    {
        return categoryCount;
    }
}

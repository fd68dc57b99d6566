/*
 * Runs a timed sorting game on a libGDX stage. The constructor reads backgrounds, duration,
 * success threshold and text styling from the sequence model, and collects the characters the
 * fonts must contain. create() then builds the category and item fonts, and start() posts a
 * runnable that rebuilds the stage with three background layers, a clock and the element spawner.
 * Answers and clock events come back through onAnswered and the Clock.Listener callbacks, which
 * adjust the score and the remaining-element count and forward results to the Listener on the UI
 * thread.
 */
package com.cylelix.lom.sequences.sushi.game;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;
import com.cylelix.lom.sequences.gdx.AbstractGdxGame;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SushiGame extends AbstractGdxGame implements Clock.Listener {
    public final static String TAG = SushiGame.class.getSimpleName();

    private Listener listener;
    private List<SequenceSushiGameCategory> categories;
    /**
     * Kept between 0 and maxPoint by onAnswered, and reset to 0 by each start().
     */
    private int score = 0;
    /**
     * Set through setElementsCount and decremented once per answer; only the step that lands
     * exactly on zero fires onAllWordsAnswered.
     */
    private int remainingElements;
    private int duration;
    private int maxPoint;
    private ElementSpawner spawner;
    private Clock clock;
    private StyleManager style;
    private List<String> sushisDefaultImages;
    private String backgroundImageTop;
    private String backgroundImageMiddle;
    private String backgroundImageBottom;
    public int categoryFontSize;
    public int itemFontSize;
    public BitmapFont categoryFont;
    public String categoryFontPath;
    public BitmapFont itemFont;
    public String itemFontPath;
    public Color categoryColor;
    public Color itemColor;
    /**
     * Becomes true on the first wrong answer; start() does not clear it, so it stays true if the
     * same instance is started again.
     */
    private boolean userDidMiss;

    /**
     * Distinct characters of category names and text items, passed to loadFont so the generated
     * fonts contain every glyph the game will draw.
     */
    private String usedCharacters;
    private String clockCharacters;

    private String languageCode;

    public SushiGame(@NonNull AssetsManager assetsManager, @NonNull Listener listener, @NonNull SequenceSushiGame sushiGame) {
        super();
        this.style = StyleManager.styleManagerForSequence(sushiGame);
        this.assetsManager = assetsManager;
        this.listener = listener;

        this.backgroundImageMiddle = sushiGame.getBackgroundMiddleImage();
        this.backgroundImageTop = sushiGame.getBackgroundTopImage();
        this.backgroundImageBottom = sushiGame.getBackgroundBottomImage();
        this.duration = sushiGame.getDuration();
        this.maxPoint = sushiGame.getSuccessThreshold();
        this.languageCode = sushiGame.getTraining().getCurrentLanguageCode();

        this.sushisDefaultImages = (ArchivableList) sushiGame.getItemsImages();
        this.categories = sushiGame.getSushiGameCategories().list();
        this.userDidMiss = false;
        // Must run before create(), which reads the font paths, sizes and colors this sets.
        configureCategories();

        // Relies on categories having been assigned a few lines above.
        usedCharacters = extractUsedCharacters();
        clockCharacters = extractClockCharacters(sushiGame.getTraining().getCurrentLanguageCode());
    }

    @Override
    public void create() {
        super.create();

        categoryFont = LibGDXUtils.loadFont(languageCode, categoryFontPath, categoryFontSize, categoryColor, usedCharacters);
        itemFont = LibGDXUtils.loadFont(languageCode, itemFontPath, itemFontSize, itemColor, usedCharacters);
    }

    public void start() {
        score = 0;
        // The spawner is built and loaded only once; later starts reuse it with the categories
        // loaded the first time.
        if (spawner == null) {
            spawner = new ElementSpawner(this);
            spawner.load(categories);
        }

        // Stage changes are posted to the libGDX thread; actors added later draw on top, so the
        // order is bottom half, conveyor, top half, then the clock.
        Gdx.app.postRunnable(() -> {
            stage.clear();
            stage.addActor(new HalfBackground(this, getTextureRegionOrDefault(backgroundImageBottom, "ui/gameSushiGame/background_bottom.jpg"), false));
            stage.addActor(new Conveyor(this, getTextureRegionOrDefault(backgroundImageMiddle, "ui/gameSushiGame/background_middle.jpg")));
            stage.addActor(new HalfBackground(this, getTextureRegionOrDefault(backgroundImageTop, "ui/gameSushiGame/background_top.jpg"), true));
            addClock();
            spawner.spawn();
        });
    }

    @Override
    public void pause() {
        // clock is only assigned inside start()'s posted runnable, so a null clock means the game
        // was never laid out and there is nothing to tear down.
        if (this.clock != null) {
            this.clock.reset();
            spawner.stop();
            stage.clear();
        }
    }

    public void stop() {
        // Unlike pause(), this dereferences clock without a check, so start()'s runnable must
        // already have run.
        Gdx.app.postRunnable(() -> {
            this.clock.reset();
            spawner.stop();
            stage.clear();
        });
    }

    private void configureCategories() {
        categoryColor = LibGDXUtils.colorFromIntegerRepresentation(style.colorForKey("sequence.sushiGame.categories.text"));
        if (ConfigurationManager.isTablet()) {
            this.categoryFontSize = style.applicationUIFontSizeForKey("sushiGameCategories");
            this.itemFontSize = style.applicationUIFontSizeForKey("sushiGameItems");
        } else {
            // Phones get twice the style size, truncated to int: a style size of 18 gives 36.
            this.categoryFontSize = (int) (style.applicationUIFontSizeForKey("sushiGameCategories") * 2);
            this.itemFontSize = (int) (style.applicationUIFontSizeForKey("sushiGameItems") * 2);
        }
        categoryFontPath = style.typefaceFileNameForKey("sequence.sushiGame.categories.text");
        itemColor = LibGDXUtils.colorFromIntegerRepresentation(style.colorForKey("sequence.sushiGame.items.text"));
        itemFontPath = style.typefaceFileNameForKey("sequence.sushiGame.items.text");
    }

    private void addClock() {
        // The label uses categoryFont, so create() must have run before start(). The clock is 50
        // units high, spans the stage width and sits at y equal to the stage height.
        clock = new Clock(duration, new Label.LabelStyle(categoryFont, categoryColor), this);
        clock.setAlignment(Align.center);
        clock.setWidth(stage.getWidth());
        clock.setHeight(50f);
        clock.setPosition(0, stage.getHeight());
        stage.addActor(clock);
        clock.start();
    }

    public List<String> getDefaultSushisImages() {
        return sushisDefaultImages;
    }

    public int getScore() {
        return score;
    }

    public boolean userDidMiss() {
        return userDidMiss;
    }

    /**
     * Returns the inherited base font, not categoryFont or itemFont.
     */
    @Override
    public BitmapFont getFont() {
        return font;
    }

    public void setElementsCount(int elementsCount) {
        remainingElements = elementsCount;
    }

    public ElementSpawner getSpawner() {
        return spawner;
    }

    @Override
    public void onTimeTick(final float time, final boolean clockTicks) {
        // Clock callbacks arrive off the UI thread, so they are re-posted before reaching the
        // listener.
        runOnUiThread(() -> listener.onTimeTick(time, clockTicks));
    }

    @Override
    public void onTimeElapsed(Clock clock) {
        runOnUiThread(() -> listener.onTimeElapsed(SushiGame.this));
    }

    /**
     * Only items of type "text" contribute; their string is read from the value map under the key
     * "text". The HashSet removes duplicates but gives no order, so the joined string's order is
     * unspecified: names "Fish" and "Rice" yield F, i, s, h, R, c, e in some order.
     */
    private String extractUsedCharacters() {
        Set<Character> allWords = new HashSet<>();
        for (SequenceSushiGameCategory category : categories) {
            for (char c : category.getName().toCharArray()) {
                allWords.add(c);
            }
            for (SequenceSushiGameCategoryItem item : category.getItems()) {
                if ("text".equals(item.getType())) {
                    for (char c : ValuesUtils.stringFromObject(((ArchivableMap) item.getValue()).get(item.getType())).toCharArray()) {
                        allWords.add(c);
                    }
                }
            }
        }
        return TextUtils.join("", allWords);
    }


    /**
     * Digits, comma and period cover the countdown display, and the localized times-up caption is
     * added for the end message.
     */
    private String extractClockCharacters(String languageCode) {
        Set<Character> allWords = new HashSet<>();
        for (char c : "0123456789,.".toCharArray()) {
            allWords.add(c);
        }
        for (char c : LocalizationManager.sharedInstance().localizedString("SequenceSushiGameViewController.timesUp.caption", languageCode).toCharArray()) {
            allWords.add(c);
        }
        return TextUtils.join("", allWords);
    }

    /**
     * The score logic runs later on the UI thread, while onElementVanish below runs at once on the
     * calling thread. For example, with maxPoint 3 and score 2, a correct answer gives 3 and fires
     * onScoreUpdated(3, true) and then onMaxScoreReached. A further correct answer stays at 3 and
     * fires onMaxScoreReached again. A wrong answer at 0 keeps 0 but still marks a miss.
     */
    public void onAnswered(final SortableElement sortableElement, final String item, final boolean answer) {
        runOnUiThread(() -> {
            if (answer) {
                if (score < maxPoint) {
                    score++;
                }
                listener.onScoreUpdated(score, true);
                if (score >= maxPoint) {
                    listener.onMaxScoreReached(SushiGame.this);
                }
            } else {
                if (score > 0) {
                    score--;
                }
                userDidMiss = true;
                listener.onScoreUpdated(score, false);
            }
            listener.onAnswered(SushiGame.this, item, sortableElement, answer);
        });
        onElementVanish();
    }

    /**
     * Answers that arrive after zero drive the count negative without firing again.
     */
    private void onElementVanish() {
        remainingElements--;
        if (remainingElements == 0) {
            runOnUiThread(() -> listener.onAllWordsAnswered(SushiGame.this));
        }
    }

    // Listener
    public interface Listener {
        void onAllWordsAnswered(SushiGame sushiGame);

        void onAnswered(SushiGame game, String item, SortableElement element, boolean correct);

        void onMaxScoreReached(SushiGame game);

        void onScoreUpdated(int score, boolean isPositive);

        void onTimeElapsed(SushiGame game);

        /**
         * Receives the clock's clockTicks flag as isBase.
         */
        void onTimeTick(float time, boolean isBase);
    }
}

/*
 * Holds the queue of items to sort and the category receivers, and feeds the items onto the stage
 * one at a time. load builds both lists from the categories. spawn adds the Receiver actors,
 * shuffles the queue and starts a loop: an Android Handler posts to the libGDX thread, which adds
 * one SortableElement and schedules the next step. Items that leave the stage come back through
 * queueElement, and stop ends the loop and fades out the elements on stage.
 */
package com.cylelix.lom.sequences.sushi.game;

import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ElementSpawner {

    private static final String IMAGE_TYPE = "image";

    private SushiGame sushiGame;
    /**
     * The handler is static, so every spawner schedules through the same Handler.
     */
    private static Handler handler = new Handler();
    private long intervalBetweenElements;
    private volatile boolean running;

    private LinkedList<ItemModel> elements;
    private List<CategoryModel> receivers;

    public ElementSpawner(SushiGame sushiGame) {

        intervalBetweenElements = 3000L;

        this.sushiGame = sushiGame;
        this.elements = new LinkedList<>();
        this.receivers = new ArrayList<>();

        float val = ValuesUtils.floatFromObject(ConfigurationManager.sharedInstance().
                valueForApplicationConfigurationKey("games.sushiGame.interval"));

        // The configured interval is in seconds and is converted to milliseconds, so 2.5 becomes
        // 2500 in place of the 3000 default.
        intervalBetweenElements = (long) (val * 1000);
    }

    public void load(List<SequenceSushiGameCategory> categories) {
        receivers.clear();
        elements.clear();

        // Building receivers

        if (categories.size() == 2) {
            // Receivers get x anchors (fractions of the stage width) only for two or three
            // categories. Any other count leaves no receivers, although items are still built.
            receivers.add(new CategoryModel(categories.get(0), 0.25f));
            receivers.add(new CategoryModel(categories.get(1), 0.75f));
        }
        else if (categories.size() == 3) {
            receivers.add(new CategoryModel(categories.get(0), 0.2f));
            receivers.add(new CategoryModel(categories.get(1), 0.5f));
            receivers.add(new CategoryModel(categories.get(2), 0.8f));
        }

        // Building elements

        for (SequenceSushiGameCategory category : categories) {
            for (SequenceSushiGameCategoryItem element : category.getItems()) {
                // Each item's value map is keyed by its type, so the value is read under that key.
                // Only the type image gives an IMAGE element; every other type is TEXT.
                String value = ValuesUtils.stringFromObject(((ArchivableMap) element.getValue()).get(element.getType()));
                // push inserts at the head, which reverses the order, but spawn shuffles the queue
                // before anything is taken.
                if (element.getType().equals(IMAGE_TYPE))
                    elements.push(new ItemModel(category.getUid(), element.getUid(), value, ElementType.IMAGE));
                else
                    elements.push(new ItemModel(category.getUid(), element.getUid(), value, ElementType.TEXT));
            }
        }

    }

    public void spawn() {
        // The game is told the size of the whole queue before any item is taken from it.
        sushiGame.setElementsCount(elements.size());
        LogUtils.d(SushiGame.TAG, "Starting spawning elements ...");
        for (CategoryModel categoryModel : receivers) {
            sushiGame.getStage().addActor(new Receiver(categoryModel, sushiGame));
        }

        // Randomize the spawning order
        Collections.shuffle(elements);

        // running must be true before the first post, or the step on the GL thread would return at
        // once.
        running = true;
        handler.post(spawnItemRunnable);
    }

    public void stop() {
        // The pending Handler callback is removed; a runnable already handed to Gdx.app sees
        // running is false and neither spawns nor posts again.
        running = false;
        handler.removeCallbacks(spawnItemRunnable);

        // Removal runs as an action on a later frame, so the stage's actor array is not changed
        // during this loop.
        for (Actor sortableElement : sushiGame.getStage().getActors()) {
            if (sortableElement instanceof SortableElement)
                sortableElement.addAction(Actions.removeActor());
        }
        LogUtils.d(SushiGame.TAG, "Stopped spawning elements");
    }

    private Runnable spawnItemRunnable = new Runnable() {
        public void run() {
            // Execute on the glThread
            Gdx.app
                    .postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!running)
                                return;
                            if (elements != null) {
                                if (!elements.isEmpty()) {
                                    // An empty queue only skips spawning this round. The loop
                                    // keeps rescheduling, so items queued later by queueElement
                                    // still come out.
                                    ItemModel itemModel = elements.pollFirst();
                                    sushiGame.getStage().addActor(new SortableElement(itemModel, sushiGame));
                                }
                            }
                            // The next step is scheduled only after this one has run on the GL
                            // thread, so the steps are at least one interval apart.
                            handler.postDelayed(spawnItemRunnable, intervalBetweenElements);
                        }
                    });
        }
    };

    public void queueElement(ItemModel itemModel) {
        // addLast puts a returned item behind all those still waiting.
        if (elements != null)
            elements.addLast(itemModel);
    }

}

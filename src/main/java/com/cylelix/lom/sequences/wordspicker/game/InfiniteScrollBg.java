/*
 * Draws one texture tiled vertically as a scene2d actor and scrolls it downward in an endless
 * loop. The constructor sizes the actor to the given width while keeping the texture's aspect
 * ratio, works out how many tiles cover the screen and queues a looping move action. draw then
 * repeats the image from one tile below the actor's y upward, so the loop's jump in y does not
 * show.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

public class InfiniteScrollBg extends Actor {

    private final TextureRegion image;
    /**
     * Seconds for one scroll of a full tile height; stays 5 unless the configuration key holds a
     * value.
     */
    private float scrollTime = 5f;

    private int numberOfBackgroundToDisplay;


    public InfiniteScrollBg(TextureRegion image, float width, float screenHeight) {

        this.image = image;

        // scroll duration can be specified in config file if you need custom value
        Object duration = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("games.wordsPicker.backgroundSpeed");
        if(duration != null) {
            scrollTime = ValuesUtils.floatFromObject(duration);
        }
        // size computations
        float imageHeight = image.getRegionHeight();
        float imageWidth = image.getRegionWidth();

        setWidth(width);
        // For example a 540x720 region at width 1080 gives a height of 1440.
        setHeight(width * imageHeight / imageWidth);
        setPosition(0, 0);

        // compute the number of backgrounds to display
        // there will be one below the first one, and one past the screen
        numberOfBackgroundToDisplay = (int)((screenHeight/getHeight()) + 2);

        // set scrolling animation
        SequenceAction sequence = Actions.sequence(
                Actions.moveTo(0, getHeight()),
                Actions.forever(
                        Actions.sequence(
                                Actions.moveTo(0, 0, scrollTime),
                                Actions.moveTo(0, getHeight())
                        )));

        // The actor first jumps to y = height, then forever slides to 0 over scrollTime and snaps
        // back to height; tiles repeat every height, so the snap lands on the same picture.
        addAction(sequence);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for(int i = 0; i < numberOfBackgroundToDisplay; i++) {
            // With i = 0 the first tile starts one height below y, so the area under the actor
            // stays covered while y slides toward 0.
            batch.draw(image, 0, getY() + ((i - 1) * getHeight()), getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }
}

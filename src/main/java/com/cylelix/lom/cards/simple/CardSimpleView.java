/*
 * Base for cards that show their content as a list of blocks. Subclasses supply the blocks, and
 * configure passes them to the bound BlocksList together with the card's background colour, an
 * assets manager for the card's training and the style manager. The view listens for pager events
 * to start the scroll-indicator animation on its own page. It also turns image, video and audio
 * callbacks from the blocks into tracking events posted on the default EventBus.
 */
package com.cylelix.lom.cards.simple;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.events.ViewPagerPageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerAudioEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CardSimpleView extends CardView implements BlockItemView.BlockActionListener {

    @BindView(R.id.blocks_list)
    protected BlocksList blocksList;

    public CardSimpleView(Context context) {
        super(context);
    }

    public CardSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses return the blocks to show. The list is read once, each time configure runs.
     */
    protected abstract List<? extends BlockInterface> listOfBlocks();
    /**
     * Subclasses may return false to turn the scroll indicator off. configure and both indicator
     * methods below check this value.
     */
    protected boolean shouldShowScrollIndicator() { return true; }

    protected int cellsBackgroundColor() {
        return styleManager.colorForKey("sequence.cards.content");
    }

    /**
     * Registers this view as the block listener before the list is built, so callbacks from the
     * new block views reach it. The indicator is switched on or off only after the blocks are set.
     */
    @Override
    protected void configure() {
        blocksList.setBlockActionListener(this);
        blocksList.configureWithBlocks(listOfBlocks(), cellsBackgroundColor(),
                AssetsManager.Companion.forTraining(card.getTraining()), styleManager, false);
        blocksList.setScrollIndicatorEnabled(shouldShowScrollIndicator());
    }

    /**
     * Returns early while blocksList is still unbound and null, so a pager event that arrives
     * before binding does nothing.
     */
    public void showScrollIndicatorIfNeeded() {
        if (blocksList == null) {
            return;
        }
        if (shouldShowScrollIndicator()) {
            blocksList.animateScrollIndicator();
        }
    }

    public void hideScrollIndicatorIfNeeded() {
        if (blocksList == null) {
            return;
        }
        if (shouldShowScrollIndicator()) {
            blocksList.stopAnimateScrollIndicator();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerPageEvent event) {
        // An event number of -2 makes every card show its indicator. Otherwise the indicator shows
        // only when the event's number equals this card's number, and a card whose own number is
        // -1 never matches.
        if (event.cardNumber == -2) {
            showScrollIndicatorIfNeeded();
        } else
        if (cardNumber != -1 && cardNumber == event.cardNumber) {
            showScrollIndicatorIfNeeded();
        }
    }

    @Override
    public void blockDidDisplayImage(BlockInterface blockItem) {
        // Each tracking event carries the block and the card. It is dropped when either is null,
        // because the card may not be bound yet.
        if (blockItem != null && card != null) {
            EventBus.getDefault().post(new ActivitiesTrackerImageEvent(blockItem, card));
        }
    }

    @Override
    public void blockDidPlayVideo(BlockInterface blockItem) {
        if (blockItem != null && card != null) {
            EventBus.getDefault().post(new ActivitiesTrackerVideoEvent(blockItem, card));
        }
    }

    @Override
    public void blockDidStartAudio(BlockInterface blockItem) {
        if (blockItem != null && card != null) {
            EventBus.getDefault().post(new ActivitiesTrackerAudioEvent(blockItem, card));
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}

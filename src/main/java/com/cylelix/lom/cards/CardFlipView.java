/*
 * Shows two child CardViews, a front (recto) and a back (verso), inside a ViewFlipper and switches
 * between them. configure runs from CardView.bind and builds both sides from the abstract factory
 * methods, passing cardNumber on to each. flipCard swaps sides with a 350 ms flip animation and
 * records the side shown in displayingVerso. Because the class registers on the EventBus, a
 * FlipEvent posted for the same card uid flips it. A button inside one side uses this to turn the
 * card.
 */
package com.cylelix.lom.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.cylelix.framework.animation.AnimationFactory;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CardFlipView extends CardView {

    /**
     * The verso is reached with showPrevious and the recto with showNext. With exactly two
     * children, each call moves to the other child.
     */
    @BindView(R.id.root_layout) protected ViewFlipper viewFlipper;
    @BindView(R.id.recto_layout) protected ViewGroup rectoLayout;
    @BindView(R.id.verso_layout) protected ViewGroup versoLayout;

    protected CardView rectoView;
    protected CardView versoView;

    protected boolean displayingVerso;

    public CardFlipView(Context context) {
        super(context);
    }

    public CardFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each configure call asks for new views and adds them to the layouts, so the factories should
     * return a fresh view on every call.
     */
    protected abstract CardView rectoView();
    protected abstract CardView versoView();

    @Override
    protected void configure() {
        rectoView = rectoView();
        rectoView.setCardNumber(cardNumber);
        rectoLayout.addView(rectoView);

        versoView = versoView();
        versoView.setCardNumber(cardNumber);
        versoLayout.addView(versoView);

        // displayingVerso must match the child the flipper is showing, because flipCard chooses
        // the flip direction from this flag alone.
        displayingVerso = false;
    }

    protected void flipToVerso(boolean animated) {
        if (animated) {
            AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT, 350);
        } else {
            viewFlipper.showPrevious();
        }
        displayingVerso = true;
    }

    protected void flipToRecto(boolean animated) {
        if (animated) {
            AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.LEFT_RIGHT, 350);
        } else {
            viewFlipper.showNext();
        }
        displayingVerso = false;
    }

    /**
     * Chooses the direction from the current side. For example, with displayingVerso false it
     * flips right-to-left to the verso and sets the flag to true. It then schedules the
     * scroll-indicator update.
     */
    public void flipCard() {
        if (displayingVerso) {
            flipToRecto(true);
        } else {
            flipToVerso(true);
        }
        showScrollIndicatorOnFlip();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlipEvent event) {
        // Every attached CardFlipView receives each FlipEvent. Comparing uids keeps cards other
        // than the target from flipping.
        if (!event.card.getUid().equals(card.getUid()))
            return;

        flipCard();
    }

    /**
     * Hides the indicators on both sides right away. After 700 ms, about twice the 350 ms flip, it
     * shows the indicator only on the side now displayed.
     */
    private void showScrollIndicatorOnFlip() {
        ((CardSimpleView) versoView).hideScrollIndicatorIfNeeded();
        ((CardSimpleView) rectoView).hideScrollIndicatorIfNeeded();

        long delay = 700;
        viewFlipper.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the runnable runs, not when it is posted. So after
                        // two quick flips, the indicator follows the side shown last.
                        if (displayingVerso) {
                            if (versoView instanceof CardSimpleView) {
                                ((CardSimpleView) versoView).showScrollIndicatorIfNeeded();
                            }
                        } else {
                            if (rectoView instanceof CardSimpleView) {
                                ((CardSimpleView) rectoView).showScrollIndicatorIfNeeded();
                            }
                        }
                    }
                }, delay);
    }

    ////////////////////////////////////////////////////////////
    //region Events
    ////////////////////////////////////////////////////////////

    public static class FlipEvent {
        /**
         * Carries the block that triggered the flip and the card to flip. This class reads only
         * card.
         */
        public BlockInterface block;
        public Card card;

        public FlipEvent(BlockInterface block, Card card) {
            this.block = block;
            this.card = card;
        }
    }

    //endregion
}

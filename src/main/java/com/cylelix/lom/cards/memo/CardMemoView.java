/*
 * A two-sided memo card that the user taps to flip and drags sideways to answer. configure loads
 * the recto and verso block lists, either from the bound card or from fields a subclass set first.
 * It wraps each list in a block-list view that is built on first use and sends every touch on the
 * gesture overlay to a move detector and a tap detector. When a drag ends more than a third of the
 * card's width to the left or right, the card tips over and the Listener gets a negative or
 * positive answer; flips are reported too.
 */
package com.cylelix.lom.cards.memo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.cylelix.framework.animation.AnimationFactory;
import com.cylelix.framework.gestures.MoveGestureDetector;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class CardMemoView extends CardView implements View.OnTouchListener {

    /**
     * Callbacks for the card's owner; each one receives this view and the bound card, which may be
     * null when no card is set.
     */
    public interface Listener {
        void onPositiveAnswer(CardMemoView view, Card card);

        void onNegativeAnswer(CardMemoView view, Card card);

        void onFlip(CardMemoView view, Card card, boolean displayingVerso);
    }

    private final static long FALLOUT_DURATION = 600L;
    protected GestureDetector gestureDetector;

    @BindView(R.id.root_layout)
    protected ViewFlipper viewFlipper;

    @BindView(R.id.recto_layout)
    ViewGroup rectoLayout;

    @BindView(R.id.verso_layout)
    ViewGroup versoLayout;

    @BindView(R.id.gesture_recognizer)
    protected View gestureRecognizer;

    protected CardMemoBlockListView rectoView;
    protected CardMemoBlockListView versoView;

    protected MoveGestureDetector moveDetector;

    protected AssetsManager assetManager;
    protected List<BlockInterface> rectoBlockList;
    protected List<BlockInterface> versoBlockList;
    protected boolean displayingVerso;
    /**
     * Drag thresholds in pixels, shared by every instance; -1 means not yet measured, and
     * processLimits fills in both once.
     */
    protected static int NOK_ANSWER_LIMIT = -1;
    protected static int OK_ANSWER_LIMIT = -1;
    protected boolean isFlipEnabled = true;
    protected Listener listener;

    public CardMemoView(Context context) {
        super(context);
    }

    public CardMemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardMemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_memo;
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        this.styleManager = styleManager;
    }

    @Override
    protected void configure() {
        // With a card set, its recto and verso blocks replace any lists a subclass stored; without
        // one, the stored lists are used as they are.
        if (card != null) {
            rectoBlockList = (List<BlockInterface>) (List) cardMemo().getBlocksRecto().list();
            versoBlockList = (List<BlockInterface>) (List) cardMemo().getBlocksVerso().list();
            assetManager = AssetsManager.Companion.forID(cardMemo().getTraining().getUid());
        }

        rectoLayout.addView(rectoView());
        // When flipping is off the verso face is never built, so versoView stays null.
        if (isFlipEnabled)
            versoLayout.addView(versoView());

        moveDetector = new MoveGestureDetector(getContext().getApplicationContext(), new MoveListener());
        gestureDetector = new GestureDetector(getContext(), simpleOnGestureListener);
        gestureRecognizer.setOnTouchListener(this);
        // The limits are measured later because the flipper has no width until it has been laid
        // out.
        processLimits();
    }

    private void processLimits() {
        // Posting delays the read until after layout; for a flipper 900 px wide the limits become
        // -300 and 300 px.
        viewFlipper.post(new Runnable() {
            @Override
            public void run() {
                if (NOK_ANSWER_LIMIT == -1) {
                    int measuredWidth = viewFlipper.getMeasuredWidth();
                    int width = measuredWidth / 3;
                    NOK_ANSWER_LIMIT = -width;
                    OK_ANSWER_LIMIT = width;
                }
            }
        });
    }

    protected CardMemo cardMemo() {
        return (CardMemo) card;
    }

    /**
     * The view is built once, so the center elements are added to the recto list only on the first
     * call.
     */
    protected CardView rectoView() {
        if (rectoView == null) {
            rectoView = new CardMemoBlockListView(getContext());
            rectoView.configureWithBlocks(rectoBlockList, assetManager, styleManager);
        }
        return rectoView;
    }

    protected CardView versoView() {
        if (versoView == null) {
            versoView = new CardMemoBlockListView(getContext());
            versoView.configureWithBlocks(versoBlockList, assetManager, styleManager);
        }
        return versoView;
    }

    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // All three views must exist, so a card without a verso face ignores taps.
            if (viewFlipper != null && rectoView != null && versoView != null) {
                boolean isRectoTouched = false;
                boolean isVersoTouched = false;

                // Only the face on show is tested, with its hit rect shifted by the flipper's drag
                // offset so a moved card still reacts where it is drawn.
                if (!displayingVerso) {
                    isRectoTouched = rectoView.isTouchInside(e, (int) viewFlipper.getTranslationX(), 0);
                }

                if (displayingVerso) {
                    isVersoTouched = versoView.isTouchInside(e, (int) viewFlipper.getTranslationX(), 0);
                }

                if (isRectoTouched || isVersoTouched) {
                    flipCard();
                }

            }

            return super.onSingleTapConfirmed(e);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the overlay receiving the
        // rest of the gesture.
        moveDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The card follows the detector's focus X as its horizontal offset.
            viewFlipper.setTranslationX(detector.getFocusX());
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);
            checkCardTranslation();
        }
    }

    private void checkCardTranslation() {
        if (viewFlipper == null) return;

        // Between the two limits nothing happens, and the card stays where the drag left it.
        if (viewFlipper.getTranslationX() < NOK_ANSWER_LIMIT) {
            answerNotKnown();
        } else if (viewFlipper.getTranslationX() > OK_ANSWER_LIMIT) {
            answerKnown();
        }
    }

    protected void answerKnown() {
        setCardPivot(true);
        rotateCard(true);
        if (listener != null) listener.onPositiveAnswer(this, cardMemo());
    }

    protected void answerNotKnown() {
        setCardPivot(false);
        rotateCard(false);
        if (listener != null) listener.onNegativeAnswer(this, cardMemo());
    }

    /**
     * For a right answer the pivot is the bottom-left corner and for a wrong one the bottom-right,
     * so the rotation below tips the card off that side.
     */
    protected void setCardPivot(boolean answerIsRight) {
        if (answerIsRight) {
            viewFlipper.setPivotX(0);
            viewFlipper.setPivotY(viewFlipper.getHeight());
        } else {
            viewFlipper.setPivotX(viewFlipper.getWidth());
            viewFlipper.setPivotY(viewFlipper.getHeight());
        }
    }

    protected void rotateCard(boolean answerIsRight) {
        // A positive angle turns the card clockwise around the bottom-left pivot, tipping it to
        // the right; -90 turns it counterclockwise to the left, over 600 ms.
        ViewPropertyAnimator animator = viewFlipper
                .animate()
                .rotation(answerIsRight ? 90f : -90f)
                .setDuration(FALLOUT_DURATION);
        animator.withLayer();
        animator.start();
    }

    protected void flipToVerso(boolean animate) {
        if (!isFlipEnabled) return;
        // Without animation the flipper simply steps to its previous child; flipToRecto steps to
        // the next one.
        if (animate) {
            AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT, 350);
        } else {
            viewFlipper.showPrevious();
        }
        displayingVerso = true;

        if (listener != null)
            listener.onFlip(this, cardMemo(), displayingVerso);
    }

    protected void flipToRecto(boolean animate) {
        if (!isFlipEnabled) return;
        if (animate) {
            AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.LEFT_RIGHT, 350);
        } else {
            viewFlipper.showNext();
        }
        displayingVerso = false;
        if (listener != null)
            listener.onFlip(this, cardMemo(), displayingVerso);
    }


    /**
     * Turns to whichever face is not on show, with animation; does nothing when flipping is
     * disabled.
     */
    public void flipCard() {
        if (displayingVerso) {
            flipToRecto(true);
        } else {
            flipToVerso(true);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setIsFlipEnabled(boolean enabled) {
        this.isFlipEnabled = enabled;
    }
}

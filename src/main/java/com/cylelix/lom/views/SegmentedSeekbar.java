/*
 * Draws a track with one mark per step and a round selector, and turns touch drags into step
 * indexes reported to an OnSlideListener. Steps are spread evenly between the left and right
 * padding, inset by the selector radius so the selector never overhangs. xForIndex and indexForX
 * map between index and x on that same span. While dragging, the selector follows the finger's
 * clamped x and currentIndex tracks the nearest step; on release it snaps to that step's mark.
 * With rangeCount 0, touches are ignored and no marks or selector are drawn.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a fixed number of steps: a track with one mark per step and a round selector
 * that snaps to the nearest step when released. Indexes go from 0 to rangeCount - 1.
 */
public class SegmentedSeekbar extends View {

    public interface OnSlideListener {
        /**
         * The step under the finger changed while dragging.
         */
        void onDraggingSelectionChanged(int index);

        /**
         * The selector was released on this step.
         */
        void onSelection(int index);

        /**
         * Called on ACTION_DOWN before the first moveSelector, so it comes before any
         * onDraggingSelectionChanged of the same gesture.
         */
        void onSelectorTouch();
    }

    private static final int DEFAULT_EMPTY_COLOR = 0xFFCCCCCC;
    private static final int DEFAULT_FILLED_COLOR = 0xFF555555;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int rangeCount = 0;
    /**
     * setRangeCount and indexForX keep this within 0..rangeCount - 1, but setInitialIndex clamps
     * it only at 0, so callers pass an index below rangeCount.
     */
    private int currentIndex = 0;
    /**
     * The finger's x, clamped to the track span; onDraw uses it only while dragging is true.
     */
    private float selectorX = -1;
    private boolean dragging = false;
    private OnSlideListener onSlideListener;

    public SegmentedSeekbar(Context context) {
        super(context);
        init();
    }

    public SegmentedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentedSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        emptyPaint.setColor(DEFAULT_EMPTY_COLOR);
        filledPaint.setColor(DEFAULT_FILLED_COLOR);
            }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public void setEmptyColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    public void setFilledColor(int color) {
        filledPaint.setColor(color);
        invalidate();
    }

    public void setRangeCount(int rangeCount) {
        this.rangeCount = rangeCount;
        // For example, with currentIndex 5, setRangeCount(3) gives 2. setRangeCount(0) gives
        // min(5, -1) = -1, which max raises to 0.
        currentIndex = Math.max(0, Math.min(currentIndex, rangeCount - 1));
        invalidate();
    }

    /**
     * Places the selector without notifying the listener.
     */
    public void setInitialIndex(int index) {
        currentIndex = Math.max(0, index);
        dragging = false;
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for the selector's diameter plus vertical padding; the width takes what
        // the parent offers.
        int height = resolveSize((int) (selectorRadius() * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = selectorRadius();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        // While dragging, the selector follows the finger between marks; otherwise it sits exactly
        // on the current step's mark.
        float x = dragging ? selectorX : xForIndex(currentIndex);

        // The track is half as tall as the selector radius and is centred on the same line as the
        // marks.
        float trackHalfHeight = radius / 4f;
        canvas.drawRect(start, centerY - trackHalfHeight, end, centerY + trackHalfHeight, emptyPaint);
        canvas.drawRect(start, centerY - trackHalfHeight, x, centerY + trackHalfHeight, filledPaint);
        for (int i = 0; i < rangeCount; i++) {
            float markX = xForIndex(i);
            // A mark at or left of the selector is filled, so the marks agree with the filled part
            // of the track.
            canvas.drawCircle(markX, centerY, radius / 2f, markX <= x ? filledPaint : emptyPaint);
        }
        if (rangeCount > 0) {
            canvas.drawCircle(x, centerY, radius, filledPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || rangeCount == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the selector is
                // touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (onSlideListener != null) {
                    onSlideListener.onSelectorTouch();
                }
                moveSelector(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveSelector(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before dragging is cleared, so a last step change
                // reaches onDraggingSelectionChanged before onSelection. A cancelled gesture also
                // ends in onSelection.
                moveSelector(event.getX());
                dragging = false;
                // With dragging false, onDraw snaps the selector from the finger's x to
                // xForIndex(currentIndex).
                invalidate();
                if (onSlideListener != null) {
                    onSlideListener.onSelection(currentIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveSelector(float x) {
        float radius = selectorRadius();
        // Clamps to the same start and end as xForIndex, so the selector cannot pass the first or
        // last mark.
        selectorX = Math.max(getPaddingLeft() + radius, Math.min(x, getWidth() - getPaddingRight() - radius));
        int index = indexForX(selectorX);
        // The listener hears only real step changes, not every move within the same step.
        if (index != currentIndex) {
            currentIndex = index;
            if (onSlideListener != null) {
                onSlideListener.onDraggingSelectionChanged(index);
            }
        }
        invalidate();
    }

    private float xForIndex(int index) {
        float radius = selectorRadius();
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        if (rangeCount <= 1) {
            return start;
        }
        // For example, with start 24, end 324 and rangeCount 4, index 2 sits at 24 + 300 * 2 / 3 =
        // 224.
        return start + (end - start) * index / (rangeCount - 1);
    }

    private int indexForX(float x) {
        if (rangeCount <= 1) {
            return 0;
        }
        float radius = selectorRadius();
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        float step = (end - start) / (rangeCount - 1);
        // Rounds to the nearest mark: with start 24 and a step of 100, x 175 gives 151 / 100 =
        // 1.51, which rounds to index 2.
        int index = Math.round((x - start) / step);
        return Math.max(0, Math.min(index, rangeCount - 1));
    }

    private float selectorRadius() {
        // The radius is 12 dp in pixels, recomputed from the current density on each call; layout,
        // drawing and touch mapping all use it.
        return 12 * getResources().getDisplayMetrics().density;
    }
}

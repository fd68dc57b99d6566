/*
 * Draws a square, ring-shaped progress indicator: a full-circle track, an arc whose sweep angle
 * stands for the progress, and optionally the percentage as centered text. Progress is stored only
 * as a sweep angle. setProgress animates that angle from its current value to the target, and each
 * frame invalidates the view so onDraw redraws with the new angle. Indeterminate mode first
 * shrinks the arc and moves its start forward, then spins the start angle endlessly with a
 * rotation animator that is cancelled on detach and restarted on attach. The color, width and cap
 * setters rebuild the Paint objects and redraw.
 */
package com.cylelix.lom.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressBar extends View {

    private boolean indeterminate;
    private Paint mProgressPaint;
    private Paint mTrackPaint;
    private int mViewWidth, mViewHeight;
    private int mDiameter;
    private float mPad;

    // Start the progress at 12 o'clock
    private float mStartAngle = -90f;
    /**
     * Current arc length in degrees and the only stored form of the progress; the percentage text
     * is recomputed from it.
     */
    private float mSweepAngle = 0f;
    private float mMaxSweepAngle = 360f;
    /**
     * Stroke width in pixels, shared by both paints; the oval is inset by half of it.
     */
    private int mStrokeWidth = 20;
    private int mAnimationDuration = 400;
    /**
     * Progress value that maps to a full mMaxSweepAngle sweep.
     */
    private int mMaxProgress = 100;

    private boolean mDrawText = true;
    private boolean mRoundedCorners = true;
    private RectF mOuterOval;
    /**
     * Endless rotation animator for indeterminate mode, kept so it can be cancelled on exit or
     * detach and restarted on attach.
     */
    private ValueAnimator mRotationAnimator;

    private int mProgressColor = 0xFF000000;
    private int mTrackColor = 0xFF000000;
    private int mTextColor = 0xFF000000;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateProgressPaint();
        updateTrackPaint();
    }

    /**
     * Recomputes the oval from the current size on every frame, then draws the track, the arc over
     * it, and the text last so it sits on top of both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initMeasurements();
        drawTrack(canvas);
        drawOutlineArc(canvas);
        if (mDrawText)
            drawText(canvas);
    }

    /**
     * Uses the smaller of the two spec sizes for both dimensions so the view is square, whatever
     * the spec modes; for example, 300 by 200 measures 200 by 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width > height) {
            width = height;
        }
        setMeasuredDimension(width, width);
    }

    /**
     * Init the measurements needed to draw the control
     */
    private void initMeasurements() {
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        mDiameter = Math.min(mViewWidth, mViewHeight);

        mPad = (float) mStrokeWidth / 2;
        // The inset keeps the stroke, which is centered on the oval's edge, inside the view: with
        // a 200 px diameter and a 20 px stroke, the oval spans 10 to 190.
        mOuterOval = new RectF(mPad, mPad, mDiameter - mPad, mDiameter - mPad);
        indeterminate = false;
    }

    /**
     * Draws the underlying circle for the view.
     *
     * @param canvas the canvas to draw on
     */
    private void drawTrack(Canvas canvas) {
        // Always a full ring, whatever the progress.
        canvas.drawArc(mOuterOval, 0, 360, false, mTrackPaint);
    }

    /**
     * Draws the progress, as an arc on the control.
     *
     * @param canvas the canvas to draw on
     */
    private void drawOutlineArc(Canvas canvas) {
        canvas.drawArc(mOuterOval, mStartAngle, mSweepAngle, false, mProgressPaint);
    }

    /**
     * Draw the text in the center of the control.
     *
     * @param canvas the canvas to draw on
     */
    private void drawText(Canvas canvas) {
        // Text drawing reuses the progress paint, changing its size, stroke and color; the
        // stroke width and color are restored after the text is drawn.
        mProgressPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 5f);
        mProgressPaint.setTextAlign(Paint.Align.CENTER);
        mProgressPaint.setStrokeWidth(0);
        mProgressPaint.setColor(mTextColor);

        // Align.CENTER centers the text horizontally. Vertically, ascent is negative, so
        // subtracting half of descent plus ascent moves the baseline down until the glyphs' middle
        // sits at the canvas center.
        int xPos = (canvas.getWidth() / 2);
        int yPos = (int) ((canvas.getHeight() / 2) - ((mProgressPaint.descent() + mProgressPaint.ascent()) / 2));
        // The number comes from the sweep angle and is truncated, so it counts up with the arc
        // during an animation; 180 degrees with a max of 100 shows 50%.
        canvas.drawText(calcProgressFromSweepAngle(mSweepAngle) + "%", xPos, yPos, mProgressPaint);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setColor(mProgressColor);
    }

    /**
     * With the defaults, 360 / 100 * 45 gives a 162-degree sweep for progress 45; values above the
     * max give more than a full turn.
     */
    private float calcSweepAngleFromProgress(float progress) {
        return mMaxSweepAngle / mMaxProgress * progress;
    }

    /**
     * Inverse of the above, truncated toward zero: 162 degrees gives 45, and 163 also gives 45.
     */
    private int calcProgressFromSweepAngle(float sweepAngle) {
        return (int) (sweepAngle * mMaxProgress / mMaxSweepAngle);
    }

    /**
     * Builds a new Paint instead of changing the old one. Round caps extend each arc end by half
     * the stroke width.
     */
    private void updateProgressPaint() {
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mProgressPaint.setStyle(Paint.Style.STROKE);
    }

    private void updateTrackPaint() {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(mTrackColor);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setAntiAlias(true);
        mTrackPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mTrackPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Animates from the arc's current sweep, so a call made during a running animation starts from
     * wherever the arc is at that moment; each frame stores the new sweep and invalidates.
     */
    public void setProgress(float progress) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(mSweepAngle,
                calcSweepAngleFromProgress(progress));

        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(mAnimationDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        progressAnimator.start();
    }


    @SuppressWarnings("UnusedDeclaration")
    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        updateProgressPaint();
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTrackColor(int trackColor) {
        mTrackColor = trackColor;
        updateTrackPaint();
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setProgressWidth(int dps) {
        mStrokeWidth = dps;
        updateTrackPaint();
        updateProgressPaint();
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void showProgressText(boolean show) {
        mDrawText = show;
        invalidate();
    }

    /**
     * Applies only to later setProgress calls; an animation already running keeps its duration.
     */
    public void setAnimationDuration(int durationMillis) {
        mAnimationDuration = durationMillis;
    }

    /**
     * Turning the mode off only cancels the rotation, leaving the start and sweep angles where the
     * animation left them. Turning it on runs a 500 ms lead-in that moves the start 30 degrees
     * forward while cutting the sweep by 60, so a 90-degree arc at -90 ends as 30 degrees at -60,
     * and then starts the rotation.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (!indeterminate) {
            if (mRotationAnimator != null) {
                mRotationAnimator.cancel();
                mRotationAnimator = null;
            }
            return;
        }

        final float previousSweepAngle = mSweepAngle;
        final float previousStartAngle = mStartAngle;
        ValueAnimator indeterminateAnimator = ValueAnimator.ofFloat(0, 30);
        indeterminateAnimator.setDuration(500);
        indeterminateAnimator.setInterpolator(new LinearInterpolator());
        indeterminateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mStartAngle = previousStartAngle + (float) valueAnimator.getAnimatedValue();
                mSweepAngle = previousSweepAngle - (float) valueAnimator.getAnimatedValue() * 2;
                invalidate();
            }
        });

        indeterminateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRotationIndeterminate();
            }
        });

        indeterminateAnimator.start();
    }

    /**
     * Spins the arc one full turn per second from the current start angle and keeps its sweep.
     * Each repeat goes back from previousStart+360 to previousStart, the same position, so no jump
     * is visible.
     */
    private void startRotationIndeterminate() {
        final float previousStartAngle = mStartAngle;
        ValueAnimator indeterminateAnimator = ValueAnimator.ofFloat(0, 360);
        indeterminateAnimator.setDuration(1000);
        indeterminateAnimator.setInterpolator(new LinearInterpolator());
        // Repeats until indeterminate mode is left; paused while the view is detached.
        indeterminateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        indeterminateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mStartAngle = previousStartAngle + (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        // Cancels any earlier rotation so only one animator drives mStartAngle.
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }
        mRotationAnimator = indeterminateAnimator;
        // A null window token means the view is not attached; the animator is stored anyway, and
        // onAttachedToWindow starts it.
        if (getWindowToken() != null) {
            indeterminateAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a rotation that detach cancelled, or one that startRotationIndeterminate stored
        // without starting.
        if (mRotationAnimator != null && !mRotationAnimator.isStarted()) {
            mRotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels but keeps the reference, so reattaching resumes the spin.
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void useRoundedCorners(boolean round) {
        mRoundedCorners = round;
        updateProgressPaint();
        updateTrackPaint();
        invalidate();
    }
}

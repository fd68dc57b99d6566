/*
 * Draws a vertical quiz progress track: one dot per step from 0 at the bottom to stepsCount at the
 * top, with line segments between them and a target image over the top dot. Cursor child views
 * (the user's, plus the opponent's in a duel) slide vertically to the current step.
 * configureWithStyleManager must run before configure, because configure sizes and places children
 * from the dimensions it loads. When a cursor reaches the top step, a win animation sets
 * isFinished, and both step setters then do nothing until resetCursors clears it.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.json.JSONObject;

public class QuizTimelineProgressView extends FrameLayout
{
    private static final boolean DEBUG = false;

    private QuizTimelineCursorView opponentCursor;
    private QuizTimelineCursorView userCursor;
    private ImageView targetImageView;

    private Paint linePaint;
    private Paint dotStrokePaint;
    private Paint cursorPaint;
    private Paint dotFillPaint;
    private Paint dotFillValidatedPaint;

    private int stepsCount;
    private int stepHeight;
    /**
     * -1 means configureWithStyleManager has not run yet; onSizeChanged checks for it before
     * placing the cursors.
     */
    private int currentUserStep = -1;
    private int currentOpponentStep = -1;
    private boolean isDuel = false;
    private boolean isFinished = false;
    /**
     * X of the track's centre line: half the target width, so dots, connectors, target and cursors
     * share one column at the left edge.
     */
    private float midX;
    /**
     * Cached target rectangle. configure sets it to null so the next draw places the target image
     * again.
     */
    private RectF targetBounds;

    private int dotUnckeckedSize;
    private int dotCheckedSize;
    private int cursorLayoutHeight;
    private int destinationSize;
    private int cursorWidth;
    private int avatarWidth;

    private int halfCursorLayoutHeight;

    public QuizTimelineProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        midX = ((float) destinationSize / 2.0f);
        if (stepsCount == 0)
        {
            stepHeight = h - cursorLayoutHeight;
        }
        else
        {
            stepHeight = (h - cursorLayoutHeight) / stepsCount;
        }
        if (currentUserStep == -1)
        {
            userCursor.animate().translationY(getYForStep(0)).setDuration(0).start();
            opponentCursor.animate().translationY(getYForStep(0)).setDuration(0).start();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int stepY = halfCursorLayoutHeight;
        int max = -1;
        for (int i = stepsCount; i >= 0; i--)
        {
            // Draw connector
            if (max != -1)
            {
                drawConnector(canvas, max, stepY);
            }

            //Draw dot. Must be on Z-level over connector
            drawDot(canvas, i, stepY);

            //Draw final target
            drawTarget(canvas, i, stepY);

            max = stepY;
            stepY += stepHeight;
        }
    }

    /**
     * Loads dimensions and style colours into the paints and resets the step counters to 0. Child
     * clipping is turned off so cursors moved past the view's edges, as in the win animation, are
     * still drawn. The minimum width set here is replaced by configure.
     */
    public void configureWithStyleManager(StyleManager styleManager)
    {
        dotUnckeckedSize = getResources().getDimensionPixelSize(R.dimen.quiz_progress_dot_unchecked_size);
        dotCheckedSize = getResources().getDimensionPixelSize(R.dimen.quiz_progress_dot_checked_size);
        cursorLayoutHeight = getResources().getDimensionPixelSize(R.dimen.quiz_progress_cursor_layout_height);
        destinationSize = getResources().getDimensionPixelSize(R.dimen.quiz_progress_destination_size);
        cursorWidth = getResources().getDimensionPixelSize(R.dimen.quiz_progress_cursor_width);
        avatarWidth = getResources().getDimensionPixelSize(R.dimen.quiz_progress_avatar_size);
        halfCursorLayoutHeight = cursorLayoutHeight / 2;

        stepsCount = 0;
        currentUserStep = 0;
        currentOpponentStep = 0;

        int dotFillColor = styleManager.colorForKey("sequence.quizGame.progress.circleFillDefault");
        int dotFillValidatedColor = styleManager.colorForKey("sequence.quizGame.progress.circleFillValidated");
        int lineColor = styleManager.colorForKey("sequence.quizGame.progress.line");
        int dotStrokeColor = styleManager.colorForKey("sequence.quizGame.progress.circleStroke");

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.quiz_progress_line_width));

        dotStrokePaint = new Paint();
        dotStrokePaint.setAntiAlias(true);
        dotStrokePaint.setColor(dotStrokeColor);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.quiz_progress_dot_stroke_size));

        dotFillPaint = new Paint();
        dotFillPaint.setAntiAlias(true);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setColor(dotFillColor);

        dotFillValidatedPaint = new Paint();
        dotFillValidatedPaint.setAntiAlias(true);
        dotFillValidatedPaint.setStyle(Paint.Style.FILL);
        dotFillValidatedPaint.setColor(dotFillValidatedColor);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);

        setClipChildren(false);
        setClipToPadding(false);

        setMinimumWidth((cursorWidth / 2) + avatarWidth + halfCursorLayoutHeight);
    }

    private void drawTarget(Canvas canvas, int stepId, int stepY)
    {
        if (stepId != stepsCount)
        {
            return;
        }
        if (targetBounds == null)
        {
            targetBounds = new RectF();
            int halfSize = destinationSize / 2;
            targetBounds.set(midX - halfSize, stepY - halfSize, midX + halfSize, stepY + halfSize);
            LayoutParams lp = (LayoutParams) targetImageView.getLayoutParams();
            lp.leftMargin = (int) targetBounds.left;
            lp.topMargin = (int) targetBounds.top;
            targetImageView.setLayoutParams(lp);
        }
    }

    private void drawConnector(Canvas canvas, int fromY, int toY)
    {
        canvas.drawLine(midX, (fromY + dotUnckeckedSize), midX, (toY - dotUnckeckedSize), linePaint);
    }

    private void drawDot(Canvas canvas, int stepId, int stepY)
    {
        canvas.drawCircle(midX, stepY, dotUnckeckedSize, (stepId < currentUserStep) ? dotFillValidatedPaint : dotFillPaint);
        canvas.drawCircle(midX, stepY, dotUnckeckedSize, dotStrokePaint);
    }

    @SuppressWarnings("unused")
    private void drawDebugBounds(Canvas canvas, int stepId, int stepY)
    {
        if (stepId == 0 || stepId == stepsCount)
        {
            canvas.drawRect(midX - halfCursorLayoutHeight, stepY - halfCursorLayoutHeight,
                    midX + halfCursorLayoutHeight, stepY + halfCursorLayoutHeight, dotStrokePaint);
        }
    }

    private int getYForStep(int step)
    {
        return (stepsCount - step) * stepHeight;
    }

    public void setCurrentUserStep(int currentUserStep, boolean animate)
    {
        if (isFinished)
        {
            return;
        }
        this.currentUserStep = currentUserStep;
        if (this.currentUserStep > stepsCount)
        {
            this.currentUserStep = stepsCount;
        }
        if (this.currentUserStep < 0)
        {
            this.currentUserStep = 0;
        }

        animateStep(userCursor, this.currentUserStep, animate);
        invalidate();
    }

    public void setCurrentOpponentStep(int currentOpponentStep, boolean animate)
    {
        if (isFinished)
        {
            return;
        }
        if (!isDuel)
        {
            return;
        }
        this.currentOpponentStep = currentOpponentStep;
        if (this.currentOpponentStep > stepsCount)
        {
            this.currentOpponentStep = stepsCount;
        }
        if (this.currentOpponentStep < 0)
        {
            this.currentOpponentStep = 0;
        }

        animateStep(opponentCursor, this.currentOpponentStep, animate);
        invalidate();
    }

    private void animateStep(final QuizTimelineCursorView cursor, final int currentStep, boolean animate)
    {
        int duration = animate ? 300 : 0;
        cursor.animate().translationY(getYForStep(currentStep)).setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        animateWin(cursor, currentStep);
                        cursor.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    private void animateWin(QuizTimelineCursorView cursor, int currentStep)
    {
        if (currentStep == stepsCount)
        {
            isFinished = true;
            cursor.animate().translationY(-600).setDuration(180).start();
        }
    }

    public int getCurrentUserStep()
    {
        return currentUserStep;
    }

    public int getCurrentOpponentStep()
    {
        return currentOpponentStep;
    }

    public void configureForSinglePlayer(AssetsManager assetsManager, int stepsCount, String username, String endIconAsset)
    {
        configure(assetsManager, false, stepsCount, username, null, null, null, endIconAsset, null);
    }

    public void configureForDuel(AssetsManager assetsManager, int stepsCount, String username, String userAvatarUrl, String opponentUsername,
                                 String opponentAvatarUrl, String endIconAsset, JSONObject opponentData)
    {
        configure(assetsManager, true, stepsCount, username, userAvatarUrl, opponentUsername, opponentAvatarUrl, endIconAsset, opponentData);
    }

    private void configure(AssetsManager assetsManager, boolean isDuel, int stepsCount, String username, String userAvatarUrl,
                           String opponentUsername, String opponentAvatarUrl, String endIconAsset, JSONObject opponentData)
    {
        this.isDuel = isDuel;
        this.stepsCount = stepsCount;
        removeAllViews();
        targetBounds = null;

        targetImageView = new ImageView(getContext());
        LayoutParams lpTarget = new LayoutParams(destinationSize, destinationSize);
        addView(targetImageView, lpTarget);
        targetImageView.setImageDrawable(assetsManager.imageForFile(endIconAsset));

        userCursor = new QuizTimelineCursorView(getContext());
        userCursor.configure(assetsManager, false, isDuel, userAvatarUrl, username, null);

        if (isDuel)
        {
            opponentCursor = new QuizTimelineCursorView(getContext());
            opponentCursor.configure(assetsManager, true, isDuel, opponentAvatarUrl, opponentUsername, opponentData);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) ((destinationSize / 2.0f) - (cursorWidth / 2.0f));
            addView(opponentCursor, lp);
            addView(userCursor, lp);
            userCursor.setVisibility(View.INVISIBLE);
            opponentCursor.setVisibility(View.INVISIBLE);

            setMinimumWidth((cursorWidth / 2) + avatarWidth + (destinationSize / 2));
        }
        else
        {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(userCursor, lp);

            setMinimumWidth(destinationSize);
        }
        midX = (destinationSize / 2.0f);

        invalidate();
    }

    public void resetCursors()
    {
        isFinished = false;
        if (isDuel)
        {
            setCurrentOpponentStep(0, false);
        }
        setCurrentUserStep(0, false);
    }
}

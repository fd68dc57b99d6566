/*
 * Draws a vertical progress track in which each step is a line segment followed by a dot, stacked
 * from the top so the last dot ends at the view's bottom minus its bottom padding. Segment length
 * and the horizontal center are recomputed on every draw from the current size and step count.
 * computeYForStep maps a step index to a dot center, with step 0 at the bottom and later steps
 * above it. configureWithStyleManager must run before any step is drawn, since onDraw uses the
 * paints it creates.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class QuizProgressView extends View {

    private Paint linePaint;
    private Paint dotStrokePaint;
    private Paint dotFillPaint;
    private Paint dotFillValidatedPaint;

    private final float DOT_RADIUS;
    private final float DOT_DIAMETER;

    private float segmentLength;
    private float midX;

    private int stepsCount = 0;

    private RectF rect;

    public QuizProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Five dp, floored to whole pixels; at density 2 that is 10 px, giving a 20 px diameter.
        DOT_RADIUS = (float) Math.floor(5 * getResources().getDisplayMetrics().density);
        DOT_DIAMETER = DOT_RADIUS * 2;
    }

    public void configureWithStyleManager(StyleManager styleManager) {

        this.linePaint = new Paint();
        this.linePaint.setColor(styleManager.colorForKey("sequence.quizGame.progress.line"));
        this.linePaint.setStrokeWidth((float) Math.floor(1 * getResources().getDisplayMetrics().density));

        this.dotStrokePaint = new Paint();
        this.dotStrokePaint.setColor(styleManager.colorForKey("sequence.quizGame.progress.circleStroke"));
        this.dotStrokePaint.setStyle(Paint.Style.STROKE);
        this.dotStrokePaint.setStrokeWidth((float) Math.floor(1 * getResources().getDisplayMetrics().density));

        this.dotFillPaint = new Paint();
        this.dotFillPaint.setStyle(Paint.Style.FILL);
        this.dotFillPaint.setColor(styleManager.colorForKey("sequence.quizGame.progress.circleFillDefault"));

        this.dotFillValidatedPaint = new Paint();
        this.dotFillValidatedPaint.setStyle(Paint.Style.FILL);
        this.dotFillValidatedPaint.setColor(styleManager.colorForKey("sequence.quizGame.progress.circleFillValidated"));
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        computeSegmentLength();

        // The rectangle is kept between draws rather than allocated on every frame.
        if (this.rect == null) {
            this.rect = new RectF();
        } else {
            this.rect.setEmpty();
        }

        float currPosY = 0;
        for (int step = 0; step < this.stepsCount; step++) {

            // Draw line
            canvas.drawLine(this.midX, (float) Math.floor(currPosY), this.midX, (float) Math.floor(currPosY + this.segmentLength), this.linePaint);

            // increment Y
            currPosY += this.segmentLength;

            // Draw circles
            this.rect.set(this.midX - this.DOT_RADIUS, (float) Math.floor(currPosY), this.midX + this.DOT_RADIUS, (float) Math.floor(currPosY + this.DOT_DIAMETER));
            canvas.drawArc(this.rect, 0, 360, false, this.dotFillPaint);

            this.rect.set(this.midX - this.DOT_RADIUS, (float) Math.floor(currPosY), this.midX + this.DOT_RADIUS, (float) Math.floor(currPosY + this.DOT_DIAMETER));
            // The outline is drawn after the fill so it stays on top.
            canvas.drawArc(this.rect, 0, 360, false, this.dotStrokePaint);

            currPosY += this.DOT_DIAMETER;
        }
    }

    private void computeSegmentLength() {

        float lineHeight = getHeight() - getPaddingBottom();
        this.segmentLength = (lineHeight - (this.stepsCount * this.DOT_DIAMETER)) / this.stepsCount;

        this.midX = (float) Math.floor(getWidth() / 2.0f);
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
        invalidate();
    }

    public float computeYForStep(int step) {
        float y = 0;

        if (step >= 0 && step < this.stepsCount) {
            // Take the whole height and remove payload (circles + segment line)
            y = (float) (getHeight() - getPaddingBottom() - Math.floor((step * (this.segmentLength + this.DOT_DIAMETER) + this.DOT_RADIUS)));
        }

        return y;
    }
}

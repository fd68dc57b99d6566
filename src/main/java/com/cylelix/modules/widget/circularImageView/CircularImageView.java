/*
 * Draws the drawable as a disc with two concentric rings, all computed in onDraw from the view's
 * size. The border lies just inside the largest circle that fits, and the gap lies inside the
 * border. Each setter stores its value and invalidates, so the next onDraw uses it; the Paints and
 * the Path are reused on every draw.
 */
package com.cylelix.modules.widget.circularImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image: the drawable is clipped to a circle filled with the background colour, then ringed
 * by a gap and an outer border. With an inset drawable, the image sits inside the gap and border;
 * without, it fills the whole circle and the rings are drawn over its edge.
 */
public class CircularImageView extends AppCompatImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    private int backgroundColor;
    private int borderColor;
    private float borderSize;
    private int gapColor;
    private float gapSize;
    private boolean needInsetDrawable = true;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderSize(float size) {
        borderSize = size;
        invalidate();
    }

    public void setGapColor(int color) {
        gapColor = color;
        invalidate();
    }

    public void setGapSize(float size) {
        gapSize = size;
        invalidate();
    }

    public void setNeedInsetDrawable(boolean needInsetDrawable) {
        this.needInsetDrawable = needInsetDrawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // This is the radius left inside the border and gap, clamped at 0 when they are wider than
        // the view. For example, a 100×80 view gives radius 40, and with border 4 and gap 2,
        // innerRadius is 34.
        float innerRadius = Math.max(0f, radius - borderSize - gapSize);
        float imageRadius = needInsetDrawable ? innerRadius : radius;

        fillPaint.setColor(backgroundColor);
        // The background is filled first, so transparent parts of the image show this colour
        // inside the circle.
        canvas.drawCircle(centerX, centerY, imageRadius, fillPaint);

        clipPath.reset();
        clipPath.addCircle(centerX, centerY, imageRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        if (needInsetDrawable) {
            // Shrinks the whole drawable around the centre by innerRadius/radius (34/40 = 0.85
            // above), so it fits the smaller circle instead of being cropped. The guard avoids
            // dividing by zero when the view has no size.
            float scale = radius > 0 ? innerRadius / radius : 0f;
            canvas.scale(scale, scale, centerX, centerY);
        }
        super.onDraw(canvas);
        canvas.restore();

        // A stroke is centred on its circle, so each ring radius is the middle of its band. The
        // gap spans radius-border-gap to radius-border, and the border spans radius-border to
        // radius.
        drawRing(canvas, centerX, centerY, radius - borderSize - gapSize / 2f, gapSize, gapColor);
        drawRing(canvas, centerX, centerY, radius - borderSize / 2f, borderSize, borderColor);
    }

    private void drawRing(Canvas canvas, float centerX, float centerY, float ringRadius, float width, int color) {
        // A zero or negative width draws nothing, so a ring whose size was never set is skipped.
        if (width <= 0) {
            return;
        }
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(color);
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
    }
}

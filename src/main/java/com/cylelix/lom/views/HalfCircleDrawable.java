package com.cylelix.lom.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled half disc spanning the bounds' width; the direction tells where its round side points.
 */
public class HalfCircleDrawable extends Drawable {

    /**
     * draw only handles TOP; any other direction draws nothing.
     */
    public enum Direction {
        TOP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Direction direction;
    private final RectF oval = new RectF();

    public HalfCircleDrawable(int color, Direction direction) {
        this.direction = direction;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (direction == Direction.TOP) {
            // The flat side lies on the bottom edge; the disc is as high as the bounds, at most
            // half as high as it is wide.
            float radius = Math.min(bounds.width() / 2f, bounds.height());
            float centerX = bounds.exactCenterX();
            // For example, bounds 100 wide and 80 high give radius 50. The oval is 100 high and
            // centred on the bottom edge, so only its top half lies inside the bounds.
            oval.set(centerX - radius, bounds.bottom - radius, centerX + radius, bounds.bottom + radius);
            // The arc starts at 180 degrees (the left side) and sweeps clockwise over the top to
            // the right. useCenter closes it along the flat side.
            canvas.drawArc(oval, 180, 180, true, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

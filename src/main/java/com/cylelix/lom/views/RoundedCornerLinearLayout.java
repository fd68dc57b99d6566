/*
 * Clips this LinearLayout's children to a rounded rectangle the size of the view, and can stroke a
 * border along the same outline. Each dispatchDraw rebuilds the clip path from the current size
 * and corner radius, converting dp to pixels with the display density. It then draws the children
 * inside the clip and the border over them, and restores the canvas. The setters only store values
 * and invalidate, so the next draw picks them up. init sets up the stroke paint, the default
 * radius and border, and a software layer.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

/**
 * LinearLayout whose children are clipped to a rounded rectangle, with an optional border drawn
 * over them. Radius and border width are in dp.
 */
public class RoundedCornerLinearLayout extends LinearLayout {

    /**
     * Both defaults are in dp, but they are converted at different times: the radius on every
     * draw, the border width once in configureBorder.
     */
    private static final int DEFAULT_CORNER_RADIUS = 6;
    private static final int DEFAULT_BORDER_WIDTH = 12;
    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;

    /**
     * Kept in dp and multiplied by the density on each draw, so a radius of 6 on a density-2
     * screen clips with 12 px corners.
     */
    private int cornerRadius;
    /**
     * Off by default, so the border that init configures is not drawn until showBorder(true) is
     * called.
     */
    private boolean showBorder = false;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedCornerLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        setCornerRadius(DEFAULT_CORNER_RADIUS);
        configureBorder(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = dpToPixels(cornerRadius);
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);

        // Restoring to this count after the children and border removes the clip, so it does not
        // carry over to whatever draws on the canvas after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        if (showBorder) {
            // The stroke is centred on the clip outline and drawn inside the clip, so only its
            // inner half shows: a 12 dp width looks 6 dp wide.
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
        canvas.restoreToCount(save);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void showBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void configureBorder(int borderWidth, @ColorInt int borderColor) {
        borderPaint.setColor(borderColor);
        // The width is converted with the density at call time and stored in pixels in the paint.
        borderPaint.setStrokeWidth(dpToPixels(borderWidth));
        invalidate();
    }

    private float dpToPixels(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}

/*
 * Clips its children to a rounded rectangle and can stroke a rounded border over them. The clip
 * path is rebuilt from the view size in onSizeChanged, or in dispatchDraw if a draw comes first.
 * Every draw clips, draws the children, strokes the border if it is shown, then restores the
 * canvas. Radius and border width are given in dp and converted to pixels when set.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.cylelix.lom.utils.Utils;

public class RoundedCornerFrameLayout extends FrameLayout {

    /**
     * These defaults are in dp; the setters convert them to pixels.
     */
    private static final int DEFAULT_CORNER_RADIUS = 6;
    private static final int DEFAULT_BORDER_WIDTH = 12;
    /**
     * Opaque black as an ARGB int.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;

    private float cornerRadius;
    private boolean showBorder = false;

    private Paint borderPaint;

    private Path clipPath;
    /**
     * Stays null until the first size change or draw builds it, together with clipPath.
     */
    private RectF bounds = null;

    public RoundedCornerFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setCornerRadius(DEFAULT_CORNER_RADIUS);
        configureBorder(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR);
        // The software layer makes the clipPath calls run through the software renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClip(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();

        // Covers a draw that arrives before onSizeChanged by using the canvas size instead.
        if (bounds == null) {
            updateClip(canvas.getWidth(), canvas.getHeight());
        }

        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);

        if(showBorder) {
            // The stroke is centred on the edge of the bounds while the clip is still in force, so
            // only its inner half shows: a 12dp border appears 6dp wide.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }

        // Restoring to the saved count removes the clip, so it never leaks into later drawing.
        canvas.restoreToCount(save);
    }

    private void updateClip(int w, int h) {
        bounds = new RectF(0, 0, w, h);

        clipPath = new Path();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * 6dp at density 3 becomes 18 px. The stored radius reaches clipPath only the next time
     * updateClip runs, while the border uses it at the next draw.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = Utils.dpToPixel(getContext(), cornerRadius);
        invalidate();
    }
    
    /**
     * The border is off by default and is drawn only after this is called with true.
     */
    public void showBorder(boolean show) {
        showBorder = show;
        invalidate();
    }
    
    /**
     * The width is converted from dp to pixels; STROKE draws an outline only, so the children stay
     * visible inside it.
     */
    public void configureBorder(int borderWidth, @ColorInt int borderColor) {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);        
        borderPaint.setStrokeWidth(Utils.dpToPixel(getContext(), borderWidth));
        invalidate();
    }
}

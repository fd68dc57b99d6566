// Stand-in for Lollipin's PinCodeRoundView: one dot per PIN digit, filled for each digit typed.
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PinCodeRoundView extends View {
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int pinLength = 4;
    private int filled;

    public PinCodeRoundView(Context context) {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(radius / 3);
        emptyPaint.setColor(Color.GRAY);
        fullPaint.setColor(Color.DKGRAY);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    /** Shows how many digits are typed. */
    public void refresh(int pinCodeLength) {
        filled = pinCodeLength;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + pinLength * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 3 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 4 * radius;
        float left = (getWidth() - pinLength * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pinLength; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i < filled ? fullPaint : emptyPaint);
        }
    }
}

// Stand-in for the code scanner (com.budiyev.android.codescanner): the preview area with its viewfinder frame and
// its auto-focus and flash buttons, built in code. There is no camera picture here.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CodeScannerView extends FrameLayout {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView autoFocusButton;
    private final TextView flashButton;
    private CodeScanner codeScanner;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        int padding = (int) (16 * density);
        autoFocusButton = button(context, "AF", Gravity.TOP | Gravity.START, padding);
        flashButton = button(context, "Flash", Gravity.TOP | Gravity.END, padding);
        autoFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeScanner != null) codeScanner.setAutoFocusEnabled(!codeScanner.isAutoFocusEnabled());
            }
        });
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeScanner != null) codeScanner.setFlashEnabled(!codeScanner.isFlashEnabled());
            }
        });
    }

    private TextView button(Context context, String text, int gravity, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    public boolean isAutoFocusButtonVisible() {
        return autoFocusButton.getVisibility() == VISIBLE;
    }

    public void setAutoFocusButtonVisible(boolean visible) {
        autoFocusButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean isFlashButtonVisible() {
        return flashButton.getVisibility() == VISIBLE;
    }

    public void setFlashButtonVisible(boolean visible) {
        flashButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The square viewfinder, centred, three quarters of the shorter side. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight()) * 0.75f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}

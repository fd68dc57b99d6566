package com.galrora.markupparser.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

/**
 * Draws a list item's bullet or number in the leading margin of the item's first line. Each
 * leading tab of the bullet string indents the item by one level.
 */
public class BulletTextSpan implements LeadingMarginSpan {

    private static final int LEVEL_INDENTATION_DP = 16;
    private static final int BULLET_GAP_DP = 4;
    // Text size the bullet column is measured with before any text is drawn.
    private static final int MEASURE_TEXT_SIZE_SP = 16;

    private final String bullet;
    private final int indentation;
    private final int margin;

    public BulletTextSpan(Context context, String bullet) {
        int levels = 0;
        // Counts the leading tabs. Example: "\t\t3." gives two levels and the bullet "3.".
        while (levels < bullet.length() && bullet.charAt(levels) == '\t') {
            levels++;
        }
        // Whitespace left after the tabs is trimmed away, so it neither shows nor widens the
        // margin.
        this.bullet = bullet.substring(levels).trim();

        float density = context.getResources().getDisplayMetrics().density;
        TextPaint measurePaint = new TextPaint();
        // The width is measured at a fixed 16 sp, not with the paint that draws the text, so a
        // larger text size can draw a bullet wider than the margin.
        measurePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MEASURE_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        this.indentation = Math.round(levels * LEVEL_INDENTATION_DP * density);
        // Example at density 2 with two levels: indentation is 2*16*2 = 64 px, and margin is 64 +
        // the bullet's width + 8 px.
        this.margin = indentation + (int) Math.ceil(measurePaint.measureText(this.bullet)) + Math.round(BULLET_GAP_DP * density);
    }

    public String getBullet() {
        return bullet;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line of the item is indented equally, first or not.
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where the span starts gets the bullet. The item's wrapped lines keep the
        // margin but stay blank.
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        float bulletWidth = paint.measureText(bullet);
        // In right-to-left text, x is the margin's right edge, so the bullet ends indentation
        // pixels left of it.
        float bulletX = dir > 0 ? x + indentation : x - indentation - bulletWidth;
        canvas.drawText(bullet, bulletX, baseline, paint);
    }
}

/*
 * Fills the largest circle that fits its bounds with one colour and draws the text centred on it.
 * The builder only gathers the text colour and the bold and upper-case flags. buildRound passes
 * the builder, the text and the disc colour to the private constructor, which applies them once to
 * the two paints. The text size is recomputed on every draw from the current bounds, so the
 * drawable scales with whatever it is set on. Alpha and colour filter go to both paints.
 */
package com.cylelix.lom.views.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * A disc of one colour with a short text centred on it, such as a learner's initials. Built with
 * builder().beginConfig()...endConfig().buildRound(text, color).
 */
public class TextDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int color) {
        // Upper-casing uses the device's default locale and is done once here, not on each draw.
        this.text = builder.toUpperCase ? text.toUpperCase(Locale.getDefault()) : text;
        backgroundPaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, builder.bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The disc fits the shorter side: bounds of 100 x 60 give radius 30, touching the top and
        // bottom edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint);

        // The text takes half of the disc's height and is centred on its baseline.
        textPaint.setTextSize(radius);
        // Ascent is negative and descent positive, so their half-sum is the offset of the glyphs'
        // middle from the baseline. With ascent -28 and descent 7, the baseline lands 10.5 px
        // below the centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int textColor = 0xFFFFFFFF;
        private boolean bold = false;
        private boolean toUpperCase = false;

        private Builder() {
        }

        /**
         * beginConfig and endConfig change nothing and return the same builder; they only frame
         * the chain of settings.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * Each call makes a new drawable, so one builder can produce many discs that share the
         * same text settings.
         */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}

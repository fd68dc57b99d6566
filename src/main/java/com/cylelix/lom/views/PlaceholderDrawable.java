/*
 * Draws a solid background colour with an optional tinted icon centred on it. The icon keeps a
 * fixed dp size, and it is centred again each time the drawable's bounds change.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cylelix.lom.utils.Utils;

public class PlaceholderDrawable extends Drawable {

    private Drawable pictoDrawable;

    private Rect originalPictoBounds;

    private int backgroundColor;

    public PlaceholderDrawable(Context context, int pictoResourceId, int pictoColor, int backgroundColor) {
        super();
        // A resource id of -1 means no icon: pictoDrawable stays null and only the background is
        // drawn.
        if (pictoResourceId != -1) {
            pictoDrawable = ContextCompat.getDrawable(context, pictoResourceId);
            // The icon is always drawn in a 55 x 50 dp box, whatever the intrinsic size of the
            // drawable.
            originalPictoBounds = new Rect(0, 0, Utils.dpToPixel(context, 55), Utils.dpToPixel(context, 50));
            pictoDrawable.setColorFilter(pictoColor, PorterDuff.Mode.SRC_IN);

            // At construction the bounds are still empty, so the first offset is negative;
            // onBoundsChange computes it again once real bounds arrive.
            updatePictoPosition();
        }

        this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(backgroundColor);

        if (pictoDrawable != null)
            pictoDrawable.draw(canvas);
    }

    private void updatePictoPosition() {
        if (pictoDrawable == null)
            return;

        Rect parentBounds = getBounds();

        Rect pictoRect = new Rect(originalPictoBounds);
        // The icon is centred inside the bounds: for bounds of 200 x 100 px and a 110 x 100 px
        // icon, the offset is ((200 - 110) / 2, (100 - 100) / 2) = (45, 0).
        pictoRect.offset((parentBounds.width() - originalPictoBounds.width()) / 2, (parentBounds.height() - originalPictoBounds.height()) / 2);

        pictoDrawable.setBounds(pictoRect);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        updatePictoPosition();
    }

    /**
     * Alpha and colour filter requests are ignored, so this drawable cannot be faded or tinted
     * from outside.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // OPAQUE holds because draw fills the whole canvas with the background colour first.
        return PixelFormat.OPAQUE;
    }

}

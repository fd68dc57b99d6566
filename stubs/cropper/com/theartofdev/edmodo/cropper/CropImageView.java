// Stand-in for Android-Image-Cropper's CropImageView: shows the image with its crop window (the largest centred
// window of the aspect ratio), and crops it to the requested size and shape.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    void configure(Bitmap bitmap, Guidelines guidelines, CropShape cropShape, boolean fixAspectRatio, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        this.cropShape = cropShape;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = Math.max(1, aspectX);
        this.aspectY = Math.max(1, aspectY);
        invalidate();
    }

    /** The crop window in the image's pixels. */
    Rect cropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixAspectRatio) return new Rect(0, 0, width, height);
        int cropWidth = Math.min(width, height * aspectX / aspectY);
        int cropHeight = cropWidth * aspectY / aspectX;
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** The window's pixels scaled to the requested size (the window's own size when none), cut to the shape. */
    Bitmap getCroppedImage(int requestedWidth, int requestedHeight) {
        Rect crop = cropRect();
        int width = requestedWidth > 0 ? requestedWidth : crop.width();
        int height = requestedHeight > 0 ? requestedHeight : crop.height();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, crop, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (cropShape == CropShape.OVAL) {
            Path outside = new Path();
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            outside.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
            Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(outside, clear);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);

        Rect crop = cropRect();
        RectF window = new RectF(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) shade.addOval(window, Path.Direction.CW);
        else shade.addRect(window, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        if (cropShape == CropShape.OVAL) canvas.drawOval(window, linePaint);
        else canvas.drawRect(window, linePaint);
        // ON_TOUCH draws no lines here, as no touches are handled; the library shows them while
        // the window is being moved or resized.
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, linePaint);
                canvas.drawLine(window.left, y, window.right, y, linePaint);
            }
        }
    }
}

// Stand-in for Android-Image-Cropper's CropImageActivity: the crop screen, built in code: the image with its crop
// window, Cancel and Crop. The crop is saved in the cache folder and its file URI returned.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    /** Larger images are decoded at a fraction of their size. */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap bitmap;
        try {
            bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (IOException e) {
            finishWith(null, e);
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.configure(bitmap,
                CropImageView.Guidelines.valueOf(stringExtra(intent, "guidelines", CropImageView.Guidelines.ON_TOUCH.name())),
                CropImageView.CropShape.valueOf(stringExtra(intent, "cropShape", CropImageView.CropShape.RECTANGLE.name())),
                intent.getBooleanExtra("fixAspectRatio", false), intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));

        // Only Cancel and Crop are offered below; the library's screen also has rotate and flip in
        // its menu.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        int icon = intent.getIntExtra("cropButtonIcon", 0);
        View crop;
        if (icon != 0) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(icon);
            button.setContentDescription("Crop");
            crop = button;
        } else {
            Button button = new Button(this);
            button.setText("Crop");
            crop = button;
        }
        crop.setOnClickListener(v -> crop());
        bar.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    private static String stringExtra(Intent intent, String name, String fallback) {
        String value = intent.getStringExtra(name);
        return value != null ? value : fallback;
    }

    /**
     * The picture's EXIF orientation is not applied; the library turns the image upright before
     * showing it.
     */
    private Bitmap decode(Uri source) throws IOException {
        if (source == null) throw new IOException("No image to crop");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("Not an image: " + source);
            return bitmap;
        }
    }

    /** Saves the crop with the requested format and quality and returns its file URI. */
    void crop() {
        Intent intent = getIntent();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(stringExtra(intent, "format", Bitmap.CompressFormat.JPEG.name()));
        Bitmap cropped = cropImageView.getCroppedImage(intent.getIntExtra("requestedWidth", 0), intent.getIntExtra("requestedHeight", 0));
        File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(format, intent.getIntExtra("quality", 90), out)) throw new IOException("Can't write " + file);
            finishWith(Uri.fromFile(file), null);
        } catch (IOException e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent result = new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(uri, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}

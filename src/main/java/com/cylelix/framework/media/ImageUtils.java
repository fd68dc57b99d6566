/*
 * Decodes bitmaps from app resources, files and assets, optionally downsampled toward a requested
 * size, and also blurs, resizes and Base64-encodes images. The three scaled loaders share a
 * two-pass pattern. A bounds-only decode fills outWidth and outHeight in the caller's Options,
 * calculateInSampleSize turns those into an integer divisor, and a second decode builds the pixels
 * with it. The caller's Options object is changed and keeps the last inSampleSize and
 * inJustDecodeBounds false afterwards. Failures caught while decoding are logged and returned as
 * null, while the two Single factories do their work on subscription and pass results to the
 * observer.
 */
package com.cylelix.framework.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.cylelix.framework.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static Bitmap getScaledBitmapFromResources(Resources resources, BitmapFactory.Options options, int resId, int reqWidth, int reqHeight) {
        // Decode dimensions first
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills
        // options.outWidth and outHeight, which calculateInSampleSize reads next.
        BitmapFactory.decodeResource(resources, resId, options);

        // Decode bitmap with inSampleSize set
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset before the real decode, otherwise the second call would again read only
        // the bounds and return null.
        options.inJustDecodeBounds = false;

        // safe bitmap creation
        Bitmap startImage = null;
        try {
            startImage = BitmapFactory.decodeResource(resources, resId, options);
        } catch (Exception e) {
            LogUtils.e("Can not process Bitmap from resource " + resId + " at " + reqWidth + "x" + reqHeight + ": " + e.getMessage());
        }
        // Null when the second decode threw or the resource could not be decoded.
        return startImage;
    }

    public static Bitmap getScaledBitmapFromFile(BitmapFactory.Options options, String path, int reqWidth, int reqHeight) {
        // Decode dimensions first
        options.inJustDecodeBounds = true;
        // Same bounds-only pass as the resource loader, reading only the header of the file at
        // path.
        BitmapFactory.decodeFile(path, options);

        // Decode bitmap with inSampleSize set
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        // safe bitmap creation
        Bitmap startImage = null;
        try {
            startImage = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            LogUtils.e("Can not process Bitmap from File " + path + " at " + reqWidth + "x" + reqHeight + ": " + e.getMessage());
        }
        return startImage;
    }

    public static Bitmap getScaledBitmapFromAssets(Resources resources, BitmapFactory.Options options, String assetPath, int reqWidth, int reqHeight) {
        InputStream inputStream;
        try {
            inputStream = resources.getAssets().open(assetPath);
        } catch (IOException e) {
            LogUtils.e("Can not process Bitmap from assets " + assetPath + " at " + reqWidth + "x" + reqHeight + ": " + e.getMessage());
            return null;
        }

        options.inJustDecodeBounds = true;
        // This pass consumes the asset stream, so the stream is closed and the asset reopened
        // below before the full decode.
        BitmapFactory.decodeStream(inputStream, null, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = null;
        try {
            inputStream.close();
            inputStream = resources.getAssets().open(assetPath);
            result = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            LogUtils.e("Can not process Bitmap from assets " + assetPath + " at " + reqWidth + "x" + reqHeight + ": " + e.getMessage());
        } finally {
            // Closes the reopened stream whether or not the second decode succeeded.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }
        }
        return result;
    }

	/**
	 * Decodes with the caller's Options as given, and only an OutOfMemoryError triggers a second
	 * attempt. That attempt sets options.inSampleSize to 2 on the caller's object, which halves
	 * width and height and keeps a quarter of the pixels.
	 */
	public static Bitmap getFullSizeBitmapFromAssets(Resources resources, BitmapFactory.Options options, String assetPath) {
		InputStream inputStream;
		try {
			inputStream = resources.getAssets().open(assetPath);
		} catch (IOException e) {
			LogUtils.e("Can not process Bitmap from assets " + assetPath + " at full size: " + e.getMessage());
			return null;
		}
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (OutOfMemoryError e) {
            LogUtils.e("Can not process Bitmap from assets " + assetPath + " at full size, resizing... : " + e.getMessage());
            try{
                options.inSampleSize = 2;
                result = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e2) {
                LogUtils.e("Can not process Bitmap from assets " + assetPath + " at full size with inSampleSize at 2 : " + e.getMessage());
            }
        } finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {

				}
			}
		}
		return result;
	}
	
    /**
     * Picks the divisor from the shorter image side against the matching requested dimension, and
     * stays 1 when both sides already fit. Example: a 4000x3000 image with request 1000x1000 has
     * width > height, so the result is round(3000 / 1000) = 3. A 3000x400 image with the same
     * request gives round(400 / 1000) = 0, which the decoder treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        }
        return inSampleSize;
    }
    
	public static Bitmap createBlurredBitmap(Context context, Bitmap toBlur, int radius) {
		// Writes into a mutable copy with the same config, so toBlur itself is left unchanged.
		Bitmap output = toBlur.copy(toBlur.getConfig(), true);
		RenderScript renderScript = RenderScript.create(context);
		Allocation input = Allocation.createFromBitmap(renderScript, toBlur, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Allocation output2 = Allocation.createTyped(renderScript, input.getType());
		// U8_4 means four 8-bit channels per pixel, matching ARGB_8888 bitmaps. The intrinsic
		// accepts a radius above 0 and up to 25, and setRadius throws outside that range.
		ScriptIntrinsicBlur currentScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		currentScript.setRadius(radius);
		currentScript.setInput(input);
		currentScript.forEach(output2);
		// The blur ran from input into output2, and this copies those pixels back into the bitmap
		// copy.
		output2.copyTo(output);
		return output;
	}
    
    /**
     * Resizes an image while keeping its aspect ratio.
     * The scale factor is the larger of maxSize / width and maxSize / height,
     * so the smaller side of the result is maxSize.
     *
     * @param originalBitmap the image to resize
     * @param maxSize        the target size of the smaller side
     * @return a Single emitting the resized image
     */
    public static Single<Bitmap> resizeImage(Bitmap originalBitmap, final float maxSize) {
    	return new Single<Bitmap>() {
    		@Override
    		protected void subscribeActual(SingleObserver<? super Bitmap> observer) {
    			// Runs again on each subscription, on the subscribing thread. Example: 200x100
    			// with maxSize 50 first gives reducer 0.25, but 0.25 * 100 = 25 is below 50, so
    			// reducer becomes 0.5 and the result is 100x50.
    			float width = originalBitmap.getWidth();
    			float height = originalBitmap.getHeight();
    			float reducer = maxSize / width;
    			if (reducer * height < maxSize) {
    				reducer = maxSize / height;
    			}
    			// Math.ceil keeps fractional sizes from rounding down below maxSize.
    			observer.onSuccess(Bitmap.createScaledBitmap(originalBitmap, (int) Math.ceil(width * reducer), (int) Math.ceil(height * reducer), true));
    		}
    	};
    }
    public static Single<String> encodeAsBase64Jpeg(Bitmap bitmap) {
    	return new Single<String>() {
    		@Override
    		protected void subscribeActual(SingleObserver<? super String> observer) {
    			try(ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
    				// The Base64 stream only writes its final bytes when closed
    				try (Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, Base64.DEFAULT)) {
    					// Uses quality 80 on the 0 to 100 JPEG scale, and Base64.DEFAULT inserts
    					// line breaks into the encoded text.
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, base64OutputStream);
    				}
    				// Base64 output is ASCII, so reading the bytes as UTF-8 gives back the exact
    				// encoded text.
    				observer.onSuccess(outputStream.toString("UTF-8"));
    			} catch (Exception e) {
    				// Compression and stream errors are passed to the observer instead of being
    				// thrown.
    				observer.onError(e);
    			}
    		}
    	};
    }

}

// Stand-in for the code scanner (com.budiyev.android.codescanner). There is no camera here: a preview decodes
// nothing until a test hands it a result with deliverResult; after a decode the preview stops, as in single-scan mode.
package com.budiyev.android.codescanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodeScanner {
    private static final List<CodeScanner> previewing = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
    private boolean autoFocusEnabled = true;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private boolean flashEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        view.setCodeScanner(this);
    }

    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<>(formats);
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public AutoFocusMode getAutoFocusMode() {
        return autoFocusMode;
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** Without the camera permission the preview fails through the error callback. */
    public void startPreview() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (errorCallback != null) errorCallback.onError(new SecurityException("No camera permission"));
            return;
        }
        synchronized (previewing) {
            if (!previewing.contains(this)) previewing.add(this);
        }
    }

    public void stopPreview() {
        synchronized (previewing) {
            previewing.remove(this);
        }
    }

    public void releaseResources() {
        stopPreview();
    }

    /**
     * What the camera would decode: a result in one of a scanner's formats goes to every scanner in preview (on the
     * main thread); each of them then stops its preview.
     */
    public static void deliverResult(final Result result) {
        final List<CodeScanner> scanners;
        synchronized (previewing) {
            scanners = new ArrayList<>(previewing);
        }
        for (final CodeScanner scanner : scanners) {
            if (!scanner.formats.contains(result.getBarcodeFormat())) continue;
            scanner.stopPreview();
            scanner.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanner.decodeCallback != null) scanner.decodeCallback.onDecoded(result);
                }
            });
        }
    }
}

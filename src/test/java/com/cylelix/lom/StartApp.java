package com.cylelix.lom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Starting the program"): Robolectric as the app's host starts the
 * server stand-in and the app from SplashActivity, then prints the texts of the screen it opens
 * and saves its picture in target/screenshots/start.png. Surefire runs it only when asked
 * (-Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        System.out.println("Server stand-in: http://" + server().domain() + "/api/v3/");
        System.out.println("Screen: " + launch().getClass().getName());
        for (String text : visibleTexts()) {
            System.out.println("  " + text);
        }
        View root = current().getWindow().getDecorView();
        // Sized to the decor view's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn twice, a second apart, as a device draws frames: images loaded meanwhile fade in.
        for (int frame = 0; frame < 2; frame++) {
            // The target is measured on uptime, the clock the looper runs on.
            long next = SystemClock.uptimeMillis() + 1000;
            idleUntil(() -> SystemClock.uptimeMillis() >= next, "the next frame");
            root.draw(new Canvas(picture));
        }
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}

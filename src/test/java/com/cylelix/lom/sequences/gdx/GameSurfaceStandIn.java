// Stand-in for the GPU behind libGDX's game view (GLSurfaceView) on the Robolectric host.
package com.cylelix.lom.sequences.gdx;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host has no GPU, so a game view gets a render thread of its own, as on a device: once the
 * view has a size the game is created, then a frame is drawn every 16 ms and the events queued by
 * libGDX (pause, resume, destroy) run in between. OpenGL calls go to a GL that draws nothing and
 * answers that shaders compile and link. Registered in robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class GameSurfaceStandIn extends ShadowSurfaceView {

    /**
     * About 60 frames a second: 1000 / 16 = 62.5.
     */
    private static final long FRAME_MILLIS = 16;
    /**
     * Holds every thread started, across views, so the resetter can stop them between tests.
     */
    private static final List<Thread> renderThreads = new CopyOnWriteArrayList<>();

    @RealObject
    private GLSurfaceView view;
    /**
     * Filled from the main thread and drained by the render thread, hence a concurrent queue.
     */
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because it is cleared on the main thread at detach and read by the render thread on
     * every loop.
     */
    private volatile Thread renderThread;

    @Implementation
    protected void setRenderer(final GLSurfaceView.Renderer renderer) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                render(renderer);
            }
        }, "GLThread stand-in");
        // A daemon thread, so one left running does not keep the JVM alive.
        thread.setDaemon(true);
        // Set before start, so isRunning is already true at the thread's first check.
        renderThread = thread;
        renderThreads.add(thread);
        thread.start();
    }

    private void render(GLSurfaceView.Renderer renderer) {
        // GL10 is only passed as an argument; it draws nothing.
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (proxy, method, args) -> null);
        try {
            // Waits until layout gives the view a size, which onSurfaceChanged needs.
            while (isRunning() && view.getWidth() == 0) {
                Thread.sleep(FRAME_MILLIS);
            }
            // If the view detached or got a new renderer while this thread waited, the game is
            // never created.
            if (!isRunning()) {
                return;
            }
            ((AndroidGraphics) renderer).setGL20(gl20());
            renderer.onSurfaceChanged(gl10, view.getWidth(), view.getHeight());
            while (isRunning()) {
                Runnable event;
                // Queued events run before each frame, in the order they were queued.
                while ((event = events.poll()) != null) {
                    event.run();
                }
                renderer.onDrawFrame(gl10);
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (InterruptedException e) {
            // the view is gone
        }
    }

    private boolean isRunning() {
        // Runs only while this thread is the view's current one, so a detach or a second
        // setRenderer ends an older loop at its next check.
        return renderThread == Thread.currentThread();
    }

    /**
     * Every call returns zero, false, an empty string or nothing, except that objects get an id and
     * shaders and programs report success.
     */
    private static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                ((IntBuffer) args[2]).put(0, 1);
                return null;
            }
            if (name.startsWith("glCreate") || name.startsWith("glGen")) {
                // A non-zero id, so creating a shader, program or buffer never reads as a failure.
                return 1;
            }
            Class<?> type = method.getReturnType();
            if (type == String.class) return "";
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            return null;
        });
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }

    /**
     * Frames are driven by the thread's own loop, so render requests and the render mode are
     * ignored.
     */
    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    /**
     * Pause and resume leave the thread running; libGDX's own events arrive through queueEvent.
     */
    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onDetachedFromWindow() {
        // Cleared first, so the loop stops at its next check without an interrupt.
        renderThread = null;
        Shadow.directlyOn(view, GLSurfaceView.class, "onDetachedFromWindow");
    }

    @Resetter
    public static void reset() {
        for (Thread thread : renderThreads) {
            // The interrupt ends a thread's sleep, and the thread leaves through the catch.
            thread.interrupt();
        }
        renderThreads.clear();
    }
}

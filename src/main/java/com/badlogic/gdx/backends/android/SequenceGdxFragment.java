/*
 * Hosts a libGDX game inside a fragment by implementing the backend's application interface
 * itself. initializeForView must run first: it builds graphics, input, audio, files, net and the
 * clipboard, registers a listener that keeps audio in step with the game, and points libGDX's
 * static Gdx fields at these objects. Until then graphics is null and onResume and onPause do
 * nothing beyond the fragment's own work. Afterwards onResume reclaims the globals and resumes
 * input and rendering, and onPause pauses them and destroys the graphics only when the fragment is
 * leaving for good. The runnable and listener arrays are shared with the backend, and adding to or
 * removing from them synchronizes on the array itself.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;
import com.cylelix.lom.sequences.SequenceFragment;

/**
 * A sequence screen that hosts a libGDX game: the sequence fragment's life cycle drives the game's
 * graphics, input and audio. It sits in libGDX's Android package because the graphics' pause,
 * resume and destroy are only reachable from there.
 */
public abstract class SequenceGdxFragment extends SequenceFragment implements AndroidApplicationBase {

    /**
     * Told when the game asks the application to exit; the hosting activity (or a parent fragment)
     * implements it.
     */
    public interface Callbacks {
        void exit();
    }

    /**
     * Set in initializeForView with the graphics view, so it needs graphics to exist first.
     */
    protected AndroidInput input;
    private AndroidGraphics graphics;
    private AndroidAudio audio;
    private AndroidFiles files;
    private AndroidNet net;
    private AndroidClipboard clipboard;
    /**
     * Created in initializeForView on the calling thread's looper; exit posts to it.
     */
    private Handler handler;

    private ApplicationListener applicationListener;
    /**
     * Makes the first onResume after initialization skip graphics.resume, since the game is not
     * created yet.
     */
    private boolean firstResume = true;
    /**
     * Also the lock for adding runnables in postRunnable.
     */
    private final Array<Runnable> runnables = new Array<>();
    private final Array<Runnable> executedRunnables = new Array<>();
    /**
     * Guarded by synchronizing on itself when listeners are added or removed.
     */
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<>(LifecycleListener.class);
    /**
     * Levels order none < error < info < debug, so by default debug messages are dropped and info
     * and error messages pass.
     */
    private int logLevel = LOG_INFO;
    /**
     * Stays null until initializeForView, so the logging methods need that call first.
     */
    private ApplicationLogger applicationLogger;
    /**
     * null when neither the host activity nor the parent fragment implements Callbacks; exit then
     * does nothing.
     */
    private Callbacks callbacks;

    //region Fragment life cycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes precedence over a parent fragment when both implement Callbacks.
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        }
        else if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so an exit that runs after detaching no longer reaches the old host.
        callbacks = null;
    }

    /**
     * Builds the game's backend for this fragment and returns the view the game draws in; the
     * caller adds it to its layout. The game is created on the render thread once the view has a
     * size.
     */
    public View initializeForView(ApplicationListener listener) {
        // The native libraries are loaded before any backend object is built.
        GdxNativesLoader.load();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The logger is set before the backends are built.
        setApplicationLogger(new AndroidApplicationLogger());
        // Graphics must come first: it creates the view that the input is attached to.
        graphics = new AndroidGraphics(this, config, new FillResolutionStrategy());
        input = createInput(this, getActivity(), graphics.view, config);
        audio = createAudio(getActivity(), config);
        files = new DefaultAndroidFiles(getResources().getAssets(), getActivity(), true);
        net = new AndroidNet(this, config);
        clipboard = new AndroidClipboard(getActivity());
        applicationListener = listener;
        // Created on the thread that calls this method; exit later posts to it.
        handler = new Handler();

        // The audio follows the game's own pause, resume and disposal.
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void resume() {
                audio.resume();
            }

            @Override
            public void pause() {
                audio.pause();
            }

            @Override
            public void dispose() {
                audio.dispose();
            }
        });

        // Game code reaches the backend through Gdx's static fields, so they must point here
        // before the game starts.
        setGdxGlobals();
        return graphics.getView();
    }

    /**
     * Another game of the app may have taken libGDX's globals meanwhile, so every resume takes them
     * back. The first resume only shows the view: the game is created when the surface comes.
     */
    @Override
    public void onResume() {
        // Before initializeForView there is no game to resume.
        if (graphics != null) {
            // Another game may have replaced the globals since this fragment paused.
            setGdxGlobals();
            input.onResume();
            graphics.onResumeGLSurfaceView();
            // Only later resumes call graphics.resume; the first one just lets the surface appear.
            if (firstResume) {
                firstResume = false;
            }
            else {
                graphics.resume();
            }
        }
        super.onResume();
    }

    /**
     * The game is paused on the render thread before the fragment pauses; when the fragment is
     * leaving for good the game is disposed too.
     */
    @Override
    public void onPause() {
        if (graphics != null) {
            // The current rendering mode is saved so it can be restored once the pause has been
            // handed over.
            boolean continuous = graphics.isContinuousRendering();
            // Forced to continuous so the render thread keeps drawing frames while the pause, and
            // a possible destroy, are carried out.
            graphics.setContinuousRendering(true);
            graphics.pause();
            input.onPause();
            // Leaving for good means this fragment is removed, any ancestor fragment is removed,
            // or the activity is finishing. A pause for a configuration change therefore keeps the
            // game alive.
            if (isRemoving() || isAnyParentFragmentRemoving() || getActivity().isFinishing()) {
                // Managed caches are cleared before the graphics are destroyed.
                graphics.clearManagedCaches();
                graphics.destroy();
            }
            graphics.setContinuousRendering(continuous);
            // The surface view is paused last, after the game has been paused.
            graphics.onPauseGLSurfaceView();
        }
        super.onPause();
    }

    private void setGdxGlobals() {
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = graphics;
        Gdx.net = net;
    }

    /**
     * Walks up the chain of parents; a fragment with no parent gives false.
     */
    private boolean isAnyParentFragmentRemoving() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent.isRemoving()) {
                return true;
            }
            parent = parent.getParentFragment();
        }
        return false;
    }

    //endregion

    //region Application

    @Override
    public ApplicationListener getApplicationListener() {
        return applicationListener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public Application.ApplicationType getType() {
        return Application.ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Heap in use: the heap's current total size minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        // Bytes currently allocated on the native heap.
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Each call wraps the activity's private SharedPreferences of that name in a new object;
        // it needs an attached activity.
        return new AndroidPreferences(getActivity().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * The runnable is run on the render thread before the next frame.
     */
    @Override
    public void postRunnable(Runnable runnable) {
        // The same lock guards the whole list, so a caller reading it must also synchronize on it.
        synchronized (runnables) {
            runnables.add(runnable);
            // Rendering is requested so that non-continuous rendering still draws the frame that
            // runs the runnable. The request goes through the global Gdx.graphics.
            Gdx.graphics.requestRendering();
        }
    }

    @Override
    public void exit() {
        // Posted so the callback runs later on the handler's thread; callbacks is read only when
        // it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.exit();
                }
            }
        });
    }

    @Override
    public void debug(String tag, String message) {
        // Each logging method compares against logLevel; at the default LOG_INFO this call is
        // dropped.
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            // The true argument compares by identity, so only the very same listener object is
            // removed.
            lifecycleListeners.removeValue(listener, true);
        }
    }

    //endregion

    //region AndroidApplicationBase

    @Override
    public Array<Runnable> getRunnables() {
        // The live list is returned, not a copy.
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // getActivity is null while the fragment is detached, so this needs an attached fragment.
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public Window getApplicationWindow() {
        return getActivity().getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Immersive mode hides the system bars over the game's view.
     */
    @Override
    public void useImmersiveMode(boolean use) {
        // false leaves the current system UI flags as they are; it does not bring the bars back.
        if (!use) {
            return;
        }
        // The layout flags let the view extend under the system bars, the hide flags hide them,
        // and sticky immersive shows them only briefly after a swipe from the edge.
        graphics.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
        // initializeForView builds the audio through this method; a subclass may return another
        // implementation.
        return new DefaultAndroidAudio(context, config);
    }

    @Override
    public AndroidInput createInput(Application application, Context context, Object view, AndroidApplicationConfiguration config) {
        // initializeForView builds the input through this method, passing the graphics view.
        return new DefaultAndroidInput(application, context, view, config);
    }

    //endregion
}

package com.cylelix.lom.views;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Drawable callback of an AnimationDrawable shown in an ImageView that also tells when the
 * animation has shown its last frame; it keeps redrawing the view as the default callback would.
 */
public abstract class AnimationDrawableCallback implements Drawable.Callback {

    private final Drawable lastFrame;
    private final int lastFrameDuration;
    private final ImageView view;
    private boolean finished = false;

    public AnimationDrawableCallback(AnimationDrawable animationDrawable, ImageView view) {
        this.view = view;
        // The animation needs at least one frame, since its last one is looked up here.
        int lastFrameIndex = animationDrawable.getNumberOfFrames() - 1;
        this.lastFrame = animationDrawable.getFrame(lastFrameIndex);
        this.lastFrameDuration = animationDrawable.getDuration(lastFrameIndex);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Forwarding comes first so the view keeps redrawing every frame while this callback is
        // installed.
        view.invalidateDrawable(who);
        // The animation is complete once its last frame has been shown for its whole duration.
        if (!finished && who.getCurrent() == lastFrame) {
            // This is set before posting, so a later redraw of the same frame, or a looping
            // repeat, does not report completion again.
            finished = true;
            view.postDelayed(this::onAnimationComplete, lastFrameDuration);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }

    /**
     * Called at most once, on the view's thread, lastFrameDuration ms after the last frame first
     * appears.
     */
    public abstract void onAnimationComplete();
}

/*
 * Counts down from a start value in seconds once start is called, subtracting each frame's delta
 * in act. Each running frame posts a tick to the Listener through Gdx.app.postRunnable, and the
 * first frame below zero also posts onTimeElapsed. reset restores the start value and clears all
 * flags, so start must be called again before counting resumes.
 */
package com.cylelix.lom.sequences.sushi.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cylelix.framework.utils.LogUtils;

public class Clock extends Label {

    /**
     * Seconds left at or below which the near-finished flag switches on.
     */
    private static final float NEAR_FINISHED_THRESHOLD = 10;

    private final float startTime;
    private float time;
    private boolean started;
    private boolean nearFinished;
    private boolean elapsed;

    private final Listener listener;

    public Clock(float time, LabelStyle labelStyle, Listener listener) {
        super("", labelStyle);
        this.startTime = time;
        this.time = time;
        this.listener = listener;
    }

    public void start() {
        this.started = true;
    }

    public void reset() {
        LogUtils.e("Sushi", "Clock resetted");
        this.started = false;
        this.nearFinished = false;
        this.elapsed = false;
        this.time = startTime;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (!started) {
            return;
        }

        // This compares the value left by the previous frame, before this frame's subtraction.
        // Once set, the flag stays on until reset.
        if (!nearFinished && time <= NEAR_FINISHED_THRESHOLD) {
            nearFinished = true;
        }

        time -= delta;

        // After zero every frame still posts a tick of 0, while the elapsed flag makes
        // onTimeElapsed post only on the first such frame.
        if (time < 0) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    listener.onTimeTick(0, nearFinished);
                }
            });
            if (!elapsed) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        listener.onTimeElapsed(Clock.this);
                    }
                });
                elapsed = true;
            }
        }
        else {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // The runnable reads the time field when it runs, not when it was posted.
                    listener.onTimeTick(time, nearFinished);
                }
            });
        }
    }

    public interface Listener {

        void onTimeTick(float remainingTime, boolean nearFinished);

        void onTimeElapsed(Clock timer);
    }
}

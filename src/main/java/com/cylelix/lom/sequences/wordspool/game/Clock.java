/*
 * Countdown label driven by scene2d's act loop. It stays idle until start, then subtracts each
 * frame's delta and posts onTick with the time at two decimals. Once the time drops below zero it
 * posts the elapsed call and a final zero tick once, until reset restores the start time and
 * clears every flag.
 */
package com.cylelix.lom.sequences.wordspool.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Clock extends Label {

    private static final float NEAR_FINISHED_THRESHOLD = 10f;

    public interface Listener {
        void onTick(String currentTime, boolean nearFinished);
        void onTimeElapsed(Clock clock);
    }

    private final Listener listener;
    private final float startTime;
    private float time;
    private boolean started;
    private boolean nearFinished;
    private boolean elapsed;

    public Clock(float startTime, LabelStyle style, Listener listener) {
        super("", style);
        this.startTime = startTime;
        this.time = startTime;
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void reset() {
        started = false;
        nearFinished = false;
        elapsed = false;
        time = startTime;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (!started) {
            return;
        }

        // Checked before subtracting, so the tick that first shows a value under 10 still reports
        // not near-finished; the flag is set on the next frame.
        if (!nearFinished && time <= NEAR_FINISHED_THRESHOLD) {
            nearFinished = true;
        }

        time -= delta;

        if (time < 0) {
            // The elapsed flag makes the end fire once; later frames return here until reset.
            if (!elapsed) {
                Gdx.app.postRunnable(() -> {
                    listener.onTimeElapsed(Clock.this);
                    listener.onTick(String.format("%.2f", 0f), nearFinished);
                });
                elapsed = true;
            }
            return;
        }

        Gdx.app.postRunnable(() -> listener.onTick(String.format("%.2f", time), nearFinished));
    }
}

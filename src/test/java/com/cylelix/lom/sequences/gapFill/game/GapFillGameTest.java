package com.cylelix.lom.sequences.gapFill.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndGapFillView;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.sequences.gapFill.SequenceGapFillFragment;
import com.cylelix.lom.sequences.gdx.AbstractGdxGame;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The gap fill game from the training's screen, on the host's stand-in renderer: the learner
 * touches, on the game's view, the rising rocket whose word fills each sentence's gap, up to the
 * end card; the sequence succeeds and its session is stored and sent.
 */
public class GapFillGameTest extends SequenceJobs {

    @Test
    public void gapFillIsPlayedByTouchingTheWordsThatFillTheGaps() {
        Sequence sequence = openSequence("alice", "alice-pass", "training-onboarding", "seq-gapfill");
        // The cast holds because the gap-fill sequence is the one opened.
        SequenceGapFillFragment screen = (SequenceGapFillFragment) fragment();
        // Case is ignored, so the button may show the word in another case.
        idleUntil(() -> visibleTexts().stream().anyMatch(localized("globals.start")::equalsIgnoreCase), "the start button");
        tap(localized("globals.start"));
        // After the countdown, each sentence sends up its answers as rockets; the learner touches the one that fills the gap.
        idleUntilShown("Listen before you ___.");
        touchWhenInSight(screen, "speak");
        idleUntilShown("A good question is an ___ question.");
        touchWhenInSight(screen, "open");
        idleUntil(() -> shownViews().stream().anyMatch(CardEndGapFillView.class::isInstance), "the end card");
        // A moment after the last tap, or the click could be dropped.
        settle();
        shownView(CardEndGapFillView.class).findViewById(R.id.back_button).performClick();
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail screen");
        awaitSessionSent(sequence);
        assertTrue(sequence.isSucceeded());
    }

    /**
     * Touches the rocket that carries the word, on the game's view, once it has risen into the
     * stage; the game moves its actors on the render thread, by the app's clock.
     */
    private void touchWhenInSight(SequenceGapFillFragment screen, String word) {
        // The game's view is the container's first child.
        View gameView = ((ViewGroup) screen.getView().findViewById(R.id.gameContainer)).getChildAt(0);
        // An array, so the lambda can keep the point it found.
        Vector2[] point = new Vector2[1];
        // Polled until the rocket has risen into the stage; each poll reads the actors on the
        // render thread.
        idleUntil(() -> (point[0] = screenPointOf((AbstractGdxGame) screen.getApplicationListener(), word)) != null, "the rocket " + word + " in sight");
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a touch with no move.
        gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0].x, point[0].y, 0));
        gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0].x, point[0].y, 0));
    }

    /** The middle of the word's label in the game view's pixels, when the label is inside the stage; else null. */
    private static Vector2 screenPointOf(AbstractGdxGame game, String word) {
        AtomicReference<Vector2> point = new AtomicReference<>();
        CountDownLatch read = new CountDownLatch(1);
        // Actors are read on the render thread, where the game moves them; the latch hands the
        // result back.
        Gdx.app.postRunnable(() -> {
            Stage stage = game.getStage();
            Actor label = find(stage.getRoot(), word);
            if (label != null) {
                Vector2 middle = label.localToStageCoordinates(new Vector2(label.getWidth() / 2, label.getHeight() / 2));
                // Only strictly inside the stage counts. With y going up, a rocket still below has
                // y ≤ 0 and is not touched yet.
                if (middle.y > 0 && middle.y < stage.getHeight() && middle.x > 0 && middle.x < stage.getWidth()) {
                    // Stage-to-screen flips y, so the point is in the view's pixels with y going
                    // down, as the touch event expects.
                    point.set(stage.stageToScreenCoordinates(middle));
                }
            }
            read.countDown();
        });
        try {
            // No run within five seconds means frames are no longer drawn.
            assertTrue("The game's render thread stopped", read.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // An interrupted wait fails the test.
            throw new AssertionError(e);
        }
        return point.get();
    }

    /** The label that shows the word, in the group or below it. */
    private static Actor find(Group group, String word) {
        for (Actor actor : group.getChildren()) {
            // Uses contentEquals because a label's text is a StringBuilder, not a String.
            if (actor instanceof Label && word.contentEquals(((Label) actor).getText())) {
                return actor;
            }
            // Searches depth first; the first match wins.
            if (actor instanceof Group) {
                Actor found = find((Group) actor, word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

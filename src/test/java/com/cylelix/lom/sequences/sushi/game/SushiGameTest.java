package com.cylelix.lom.sequences.sushi.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSushiGameView;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.junit.Test;

/**
 * The sushi game played as a learner plays it: each sushi riding the conveyor is touched on the
 * game's view, dragged onto its category's plate and let go there, until the success threshold
 * ends the game on its end card; its session is stored and sent.
 */
public class SushiGameTest extends SequenceJobs {

    private Stage stage;
    private View gameView;

    @Test
    public void eachSushiDroppedOnItsCategoryReachesTheThresholdAndTheEndCard() {
        Sequence sequence = openSequence("alice", "alice-pass", "training-sales", "seq-sales-sushi");
        SequenceGdxFragment screen = (SequenceGdxFragment) fragment();
        // Touches go to the first child of the game container, the view libGDX reads input from,
        // and not to the stage directly.
        gameView = ((ViewGroup) screen.getView().findViewById(R.id.gameContainer)).getChildAt(0);
        SushiGame game = (SushiGame) screen.getApplicationListener();
        // The stage is null until the game has been created, so the test waits for it and for the
        // introduction's button together.
        idleUntil(() -> game.getStage() != null && visibleTexts().contains("Commencer"), "the game's stage and the introduction");
        stage = game.getStage();
        // Settles before the tap, so the introduction takes it.
        settle();
        tap("Commencer");

        // One sushi of each category, the threshold is 2.
        for (int i = 0; i < 2; i++) {
            // A sushi only half on the conveyor could sit partly off the stage, so the test waits
            // for one that is wholly on it.
            idleUntil(() -> sushiOnScreen() != null, "a sushi fully on the conveyor");
            SortableElement sushi = sushiOnScreen();
            Receiver plate = plateOf(sushi);
            // Down on the sushi's centre, a move to its plate's centre, then up there: the drag a
            // finger would make.
            touch(MotionEvent.ACTION_DOWN, sushi.getX() + sushi.getWidth() / 2, sushi.getY() + sushi.getHeight() / 2);
            touch(MotionEvent.ACTION_MOVE, plate.getX() + plate.getWidth() / 2, plate.getY() + plate.getHeight() / 2);
            touch(MotionEvent.ACTION_UP, plate.getX() + plate.getWidth() / 2, plate.getY() + plate.getHeight() / 2);
        }

        idleUntil(() -> shownViews().stream().anyMatch(CardEndSushiGameView.class::isInstance), "the sushi game's end card");
        assertTrue(sequence.isSucceeded());
        settle();
        shownView(CardEndSushiGameView.class).findViewById(R.id.back_button).performClick();
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail screen");
        awaitSessionSent(sequence);
    }

    /** A sushi whose whole body is on the stage, not yet let go on a plate. */
    private SortableElement sushiOnScreen() {
        for (Actor actor : stage.getActors().toArray()) {
            // The whole body must lie between 0 and the stage's width. An actor with actions is
            // left out, which skips a sushi already let go.
            if (actor instanceof SortableElement && actor.getX() >= 0 && actor.getX() + actor.getWidth() <= stage.getWidth()
                    && actor.getActions().isEmpty()) {
                return (SortableElement) actor;
            }
        }
        return null;
    }

    private Receiver plateOf(SortableElement sushi) {
        for (Actor actor : stage.getActors().toArray()) {
            if (actor instanceof Receiver && ((Receiver) actor).getCategoryID().equals(sushi.getItemModel().getCategoryID())) {
                return (Receiver) actor;
            }
        }
        // Every sushi's category has a plate here, so none found means the game's setup changed.
        throw new AssertionError("No plate for " + sushi.getItemModel().getCategoryID());
    }

    /**
     * A touch on the game's view at the stage's point, then a few frames for the game to take it
     * in (libGDX hands the view's touches to the stage on the render thread).
     */
    private void touch(int action, float stageX, float stageY) {
        // The stage's point becomes the view's point; the two count y in opposite directions.
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screen.x, screen.y, 0);
        gameView.dispatchTouchEvent(event);
        // The event is handed back to its pool once dispatched.
        event.recycle();
        try {
            // A hundred milliseconds lets the render thread take the touch in before the next one
            // comes.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

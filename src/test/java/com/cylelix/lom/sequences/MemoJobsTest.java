package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.memo.CardMemoView;
import com.cylelix.lom.data.model.impl.SequenceMemo;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;

/** The memo jobs: its tutorial, cards flipped and sorted into known and not known until all are known, and the session of the run. */
public class MemoJobsTest extends SequenceJobs {

    @Test
    public void memoCardsAreSortedUntilAllAreKnown() {
        // The cast holds only while this sequence is a memo sequence. It gives access to the
        // tutorial's state.
        SequenceMemo memo = (SequenceMemo) openSequence("alice", "alice-pass", "training-onboarding", "seq-memo");
        // The first run opens on the tutorial's card, answered as a card is; it is passed for good.
        idleUntilShown("Tap a card to see its back.");
        touch(memoCard("Tap a card to see its back."), 1);
        idleUntilShown("Need");
        assertTrue(memo.isTutorialPassed());
        touch(memoCard("Need"), 0);
        idleUntilShown("What the customer wants to solve.");
        touch(memoCard("What the customer wants to solve."), 1);
        // The known card counts for half the sequence; the other one comes next.
        idleUntilShown("Benefit");
        idleUntilShown("50%");
        // Not known, it comes back (the only card left unknown); known, the sequence is complete.
        touch(memoCard("Benefit"), -1);
        // A card dealt again is a second child of the pager showing the same text. From then on,
        // memoCard takes the newer one.
        idleUntil(() -> memoCards("Benefit") == 2, "the card not known again");
        touch(memoCard("Benefit"), 1);
        idleUntilShown("You know all the key words.");
        assertTrue(visibleTexts().contains("100%"));

        // Leaving the sequence ends the run. The session is then read while it is being sent.
        current().onBackPressed();
        Session session = sessionBeingSent();
        // Each card counted once: the first seen (2 points) and flipped (1), the second seen (2).
        assertEquals(5, session.getPoints());
        assertEquals(100.0, session.getProgress(), 0);
        // The data is a map whose "session" entry is a list. This run leaves three entries in it.
        assertEquals(3, ((List) ((Map) session.getData()).get("session")).size());
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
    }

    /** The last card dealt that shows the text on its face up. */
    private CardMemoView memoCard(String text) {
        List<CardMemoView> cards = memoCardsShowing(text);
        if (cards.isEmpty()) {
            throw new AssertionError("No memo card " + text);
        }
        // Takes the last one, because a card dealt again after "not known" is added after the
        // earlier one, which may still be in the pager.
        return cards.get(cards.size() - 1);
    }

    private int memoCards(String text) {
        return memoCardsShowing(text).size();
    }

    /** The cards of the pager that show the text, in the order they were dealt. */
    private List<CardMemoView> memoCardsShowing(String text) {
        ViewGroup pager = current().findViewById(R.id.view_pager);
        List<CardMemoView> cards = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only memo cards count. Other children of the pager are skipped.
            if (pager.getChildAt(i) instanceof CardMemoView && shows(pager.getChildAt(i), text)) {
                cards.add((CardMemoView) pager.getChildAt(i));
            }
        }
        return cards;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // A hidden text does not match, so a face that is turned away is not taken for the one
            // shown.
            return view.isShown() && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A finger on the card's middle: lifted there (a tap, which flips it), or after a drag of the
     * card's width to the right (+1, known) or to the left (-1, not known).
     */
    private static void touch(CardMemoView card, int drag) {
        // The finger comes after the tasks the screen has due (the card measures its answer limits in one).
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Events go to the gesture surface, the view that reads the gesture, not to the card
        // itself.
        View surface = card.findViewById(R.id.gesture_recognizer);
        // The middle of the surface. For example, at 400 px wide x is 200, and a drag of +1 ends
        // at 600, one width to the right.
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (drag != 0) {
            // The move is sent only for a drag; a tap has its down and up at the same point.
            // Offsets of 50 and 100 ms keep the events in time order.
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + drag * surface.getWidth(), y, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + drag * surface.getWidth(), y, 0));
    }
}

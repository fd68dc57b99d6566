package com.cylelix.framework.gestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows a one-finger drag. The focus value is the horizontal distance moved since the finger
 * went down, so a listener can apply them directly as a translation.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        /**
         * Called for each move while the finger is down; the return value is ignored.
         */
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private boolean inProgress;
    private float startX;
    private float focusX;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inProgress = true;
                // Raw screen coordinates stay correct even when the listener moves the view under
                // the finger.
                startX = event.getRawX();
                focusX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down is ignored.
                if (inProgress) {
                    focusX = event.getRawX() - startX;
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported once, for up or cancel.
                if (inProgress) {
                    inProgress = false;
                    listener.onMoveEnd(this);
                }
                break;
            default:
                break;
        }
        // Every event is consumed.
        return true;
    }

    /**
     * Down at x 300 and a move to x 250 give -50.
     */
    public float getFocusX() {
        return focusX;
    }
}

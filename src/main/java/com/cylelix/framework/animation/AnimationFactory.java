package com.cylelix.framework.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

/**
 * Card flip between the faces of a ViewFlipper: the shown face turns away on the vertical axis
 * during the first half of the duration, the other face turns in during the second half.
 */
public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    /**
     * LEFT_RIGHT steps the flipper forward (showNext), RIGHT_LEFT backward (showPrevious).
     */
    public static void flipTransition(ViewFlipper viewFlipper, FlipDirection direction, int duration) {
        // The face turning away ends edge-on (90 degrees) and the incoming one starts edge-on
        // from the other side, so the two halves join without a jump.
        float sign = direction == FlipDirection.LEFT_RIGHT ? 1f : -1f;
        // Integer division: 301 ms gives two halves of 150 ms.
        long halfDuration = duration / 2;

        Animation outAnimation = new FlipAnimation(0f, 90f * sign);
        outAnimation.setDuration(halfDuration);
        outAnimation.setInterpolator(new AccelerateInterpolator());

        // Starts edge-on from the side opposite to where the outgoing face ends.
        Animation inAnimation = new FlipAnimation(-90f * sign, 0f);
        inAnimation.setDuration(halfDuration);
        // The incoming face waits until the outgoing half is over.
        inAnimation.setStartOffset(halfDuration);
        // Accelerating out and decelerating in make the turn fastest at the edge-on moment.
        inAnimation.setInterpolator(new DecelerateInterpolator());

        viewFlipper.setOutAnimation(outAnimation);
        viewFlipper.setInAnimation(inAnimation);
        if (direction == FlipDirection.LEFT_RIGHT) {
            viewFlipper.showNext();
        } else {
            viewFlipper.showPrevious();
        }
    }

    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            // Once finished, a face does not keep its turned transform.
            setFillAfter(false);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Rotation is about the view's own middle: 200 px wide gives a pivot at x 100.
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            Matrix matrix = transformation.getMatrix();
            // Save and restore keep one frame's rotation from adding to the next.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // The camera rotates about the origin. Shifting by minus the center first and back
            // afterwards moves the pivot to the center.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}

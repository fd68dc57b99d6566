/*
 * Shows three copies of one arrow image that can be turned over together or faded in and out as a
 * staggered wave. Each arrow runs its own chain of delayed fade steps posted on that arrow, and
 * nothing in this class cancels a chain once it has started. The image comes from the assets
 * manager passed to configure.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;

public class CardSituationArrowsView extends LinearLayout {

    private static final long STEP_ARROW_ANIMATION_DURATION = 600;
    private static final int ANIMATION_REPETITIONS = 4;

    @BindView(R.id.arrow1) ImageView arrow1;
    @BindView(R.id.arrow2) ImageView arrow2;
    @BindView(R.id.arrow3) ImageView arrow3;

    public CardSituationArrowsView(Context context) {
        super(context);
        init();
    }

    public CardSituationArrowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardSituationArrowsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the arrow images on detach, so configure must run again before they show.
        arrow1.setImageDrawable(null);
        arrow2.setImageDrawable(null);
        arrow3.setImageDrawable(null);
    }

    private void init() {
        inflate(getContext(), R.layout.view_card_situation_arrows, this);
        ButterKnife.bind(this);
    }

    public void configure(AssetsManager manager) {
        Drawable drawable = manager.imageForFile("ui/gameTrainingGame/button_stripe.png");
        arrow1.setImageDrawable(drawable);
        arrow2.setImageDrawable(drawable);
        arrow3.setImageDrawable(drawable);
    }

    /**
     * rotationBy adds to the current rotation, so two calls return the arrows to their first
     * direction.
     */
    public void rotate() {
        arrow1.animate().rotationBy(180).setDuration(350);
        arrow2.animate().rotationBy(180).setDuration(350);
        arrow3.animate().rotationBy(180).setDuration(350);
    }

    /**
     * Toggles alpha between 0 and 1 for count steps, 800 ms apart, with each fade lasting 600 ms.
     * A count of 4 brings the arrow back to its starting alpha.
     */
    public void fadeArrow(final ImageView arrow, final int count) {
        if (count == 0) {
            return;
        }
        float alpha = arrow.getAlpha() == 1 ? 0 : 1;
        arrow.animate().alpha(alpha).setDuration(STEP_ARROW_ANIMATION_DURATION);
        // Posting on the arrow ties each step to that view's message queue.
        arrow.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeArrow(arrow, count - 1);
            }
        }, 800);
    }

    /**
     * Staggers the arrows by 0, 200 and 400 ms (600/3 and 2*600/3), so the fade travels across
     * them as a wave.
     */
    public void startAnimation() {
        fadeArrow(arrow1, ANIMATION_REPETITIONS);
        arrow2.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeArrow(arrow2, ANIMATION_REPETITIONS);
            }
        }, STEP_ARROW_ANIMATION_DURATION/3);
        arrow3.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeArrow(arrow3, ANIMATION_REPETITIONS);
            }
        }, 2*STEP_ARROW_ANIMATION_DURATION/3);
    }
}

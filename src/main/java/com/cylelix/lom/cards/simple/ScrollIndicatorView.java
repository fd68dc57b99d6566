/*
 * Draws a half-circle badge holding three arrow images, which pops in with an overshoot scale and
 * then fades the arrows in and out in a staggered wave. All pending fade steps run on one Handler.
 * Both startAnimation and stopAnimation clear that Handler before they change anything, so a new
 * run never mixes with steps left over from an older one. When the last arrow finishes its fades,
 * the view shrinks to zero around its bottom centre and becomes invisible.
 */
package com.cylelix.lom.cards.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.HalfCircleDrawable;

public class ScrollIndicatorView extends LinearLayout {

    private static final long SCALE_ANIMATION_DURATION = 500;
    private static final long STEP_ARROW_ANIMATION_DURATION = 600;
    private static final int ANIMATION_REPETITIONS = 4;

    @BindView(R.id.arrow1) ImageView arrow1;
    @BindView(R.id.arrow2) ImageView arrow2;
    @BindView(R.id.arrow3) ImageView arrow3;

    private Handler handler;

    /**
     * Called by the third arrow's fade chain once its count reaches zero. It shrinks the whole
     * badge over SCALE_ANIMATION_DURATION and then makes it invisible.
     */
    private Runnable completionAction = new Runnable() {
        @Override
        public void run() {
            updatePivot();
            animate().scaleX(0).scaleY(0).setDuration(SCALE_ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            }).start();
        }
    };

    public ScrollIndicatorView(Context context) {
        super(context);
        init();
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Releases the arrow images when the view leaves the window. configure must run again to show
     * the arrows after the view is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        arrow1.setImageDrawable(null);
        arrow2.setImageDrawable(null);
        arrow3.setImageDrawable(null);
    }

    private void init() {
        handler = new Handler();
        inflate(getContext(), R.layout.view_scroll_indicator, this);
        ButterKnife.bind(this);
        StyleManager styleManager = StyleManager.sharedInstance();
        // The background colour is read once, at construction, from the shared style manager.
        setBackground(new HalfCircleDrawable(styleManager.colorForKey("sequence.cards.scroll.background"),
                HalfCircleDrawable.Direction.TOP));
    }

    public void configure(AssetsManager assetsManager) {
        // The same cached drawable is given to all three arrows, so they always show one image.
        Drawable drawable = DrawableUtils.cachedDrawableForFile(assetsManager, "ui/gameTrainingGame/button_stripe.png");
        arrow1.setImageDrawable(drawable);
        arrow2.setImageDrawable(drawable);
        arrow3.setImageDrawable(drawable);
    }

    /**
     * Toggles the arrow's alpha between 0 and 1 once for each remaining count, then runs
     * endAction. A count of 4 on an arrow that starts at 0 goes 0→1→0→1→0, ending hidden.
     */
    protected void fadeArrow(final ImageView arrow, final int count, final Runnable endAction) {
        if (count == 0) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        // Works from the alpha the previous step reached. The 800 ms gap is longer than the 600 ms
        // fade, so each toggle starts from a finished 0 or 1.
        float alpha = arrow.getAlpha() == 1 ? 0 : 1;
        arrow.animate().alpha(alpha).setDuration(STEP_ARROW_ANIMATION_DURATION).start();
        Runnable nextFade = new Runnable() {
            @Override
            public void run() {
                fadeArrow(arrow, count - 1, endAction);
            }
        };
        // Steps are posted on the shared handler rather than on the arrow, so that
        // removeCallbacksAndMessages in start and stop can cancel the whole chain.
        handler.postDelayed(nextFade, 800);
    }

    /**
     * Cancels every pending fade step first, so no arrow fades back in after the quick 100 ms
     * fade-out and the 300 ms shrink.
     */
    public void stopAnimation() {
        handler.removeCallbacksAndMessages(null);
        updatePivot();
        arrow1.animate().alpha(0f).setDuration(100).start();
        arrow2.animate().alpha(0f).setDuration(100).start();
        arrow3.animate().alpha(0f).setDuration(100).start();
        animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        }).start();
    }

    /**
     * First snaps the view to scale 0 with zero duration. Its start action clears old steps, hides
     * the arrows and makes the view visible. Only after that does the overshoot grow to full size
     * begin.
     */
    public void startAnimation() {
        updatePivot();
        animate().withStartAction(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                arrow1.animate().alpha(0f).setDuration(0).start();
                arrow2.animate().alpha(0f).setDuration(0).start();
                arrow3.animate().alpha(0f).setDuration(0).start();
                setVisibility(VISIBLE);
            }
        }).scaleX(0).scaleY(0).setDuration(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The arrow wave starts only when the grow animation ends. The arrows then begin
                // 0, 200 (600/3) and 400 (2*600/3) ms apart.
                animate().scaleX(1).scaleY(1)
                        .setDuration(SCALE_ANIMATION_DURATION)
                        .setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        fadeArrow(arrow1, ANIMATION_REPETITIONS, null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fadeArrow(arrow2, ANIMATION_REPETITIONS, null);
                            }
                        }, STEP_ARROW_ANIMATION_DURATION/3);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only the third arrow, which starts last, carries
                                // completionAction. With the 800 ms steps its fourth toggle starts
                                // at 400+2400 ms, and the shrink follows at 3600 ms after the grow
                                // ends.
                                fadeArrow(arrow3, ANIMATION_REPETITIONS, completionAction);
                            }
                        }, 2*STEP_ARROW_ANIMATION_DURATION/3);
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Puts the pivot at the bottom centre so scaling grows from and shrinks into the base of the
     * half circle. Before layout the measured sizes are 0, and the pivot is then left as it was.
     */
    private void updatePivot() {
            if(getMeasuredHeight()!=0) {
                setPivotY(getMeasuredHeight());
            }
            if(getMeasuredWidth()!=0) {
                setPivotX(getMeasuredWidth() / 2);
            }
    }
}

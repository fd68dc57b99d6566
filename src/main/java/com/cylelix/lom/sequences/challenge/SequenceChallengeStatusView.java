/*
 * Shows a challenge's progress bar, success-threshold marker, optional percentage and optional
 * countdown, and decides when the challenge is over. startWithConfiguration resets its counters,
 * applies the Configuration colors and visibilities, and starts a CountDownTimer unless the
 * duration is NO_DURATION. refreshProgressView is called once per answered card to update and
 * animate the score. The challenge ends when the timer finishes or one second after the refreshed
 * card count reaches challengeCount. The challengeOver flag makes stopChallenge notify the
 * listener at most once per start.
 */
package com.cylelix.lom.sequences.challenge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AppCompatProgressBar;

import java.util.Locale;

public class SequenceChallengeStatusView extends LinearLayout {

    /**
     * Receives the final score; animated is false when the timer expired and true after the last
     * answer.
     */
    public interface Listener {
        void challengeOver(SequenceChallengeStatusView challengeStatusView, int userScore,  boolean animated);
    }

    public static class Configuration {

        /**
         * Sentinel for successThreshold meaning no target; the marker is then hidden.
         */
        public static final int NO_THRESHOLD = -1;
        public static final int NO_DURATION = -1;

        // text style
        public String timerTextNormalStyle;
        public String timerTextNearFinishedStyle;
        // regular text
        public int challengeCount;
        /**
         * In seconds, or NO_DURATION for no timer.
         */
        public int challengeDuration;
        /**
         * Right answers needed; positions the marker and switches the bar to successColor.
         */
        public int successThreshold;
        // timer progress view
        public int progressTimerProgressColor;
        public int progressTimerBackgroundColor;
        public int progressTimerStrokeColor;
        // status layout
        public int challengeStatusLayoutBackgroundColor;
        public boolean showPercentage;
        // choice
        public boolean decreaseWithWrongAnswer = false;
        // progress bar
        public int progressBarTrackColor;
        public int progressBarBorderColor;
        public int progressBarProgressColor;
        // target progress
        public int targetProgressViewBackgroundColor;
        // challenge status color
        public int successColor;
        public int wrongAnswerColor;
        public int rightAnswerColor;
    }

    private int userScore;
    /**
     * Number of refreshProgressView calls since start; compared with challengeCount to end the
     * challenge.
     */
    private int displayCardCount;
    /**
     * Set on the first stopChallenge so later calls from the timer or last answer do nothing.
     */
    private boolean challengeOver;
    private Listener listener;
    private Configuration config;
    private CountDownTimer countDownTimer;
    private int normalTextColor;
    private int finishedSoonTextColor;

    @BindView(R.id.challenge_view_background)
    protected LinearLayout challengeStatusLayout;
    @BindView(R.id.progress_bar)
    protected AppCompatProgressBar progressBar;
    @BindView(R.id.progress_text_view)
    protected TextView progressTextView;
    @BindView(R.id.progress_time)
    protected TextView progressTimer;
    @BindView(R.id.target_progress_view)
    protected View targetProgressView;

    public SequenceChallengeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // API 23 inflates its own layout; both layouts must provide every bound id.
        if (Build.VERSION.SDK_INT == 23) {
            inflate(context, R.layout.sequence_challenge_status_view_android6, this);
        } else {
            inflate(context, R.layout.sequence_challenge_status_view, this);
        }
        ButterKnife.bind(this);
    }

    public void startWithConfiguration(StyleManager styleManager, final Configuration configuration) {
        userScore = 0;
        displayCardCount = 0;
        challengeOver = false;
        // Overwritten by the duration below when a timer is configured.
        progressTimer.setText(convertToTimeString(0));
        progressBar.setProgress(userScore);
        this.config = configuration;
        // background color
        challengeStatusLayout.setBackgroundColor(configuration.challengeStatusLayoutBackgroundColor);
        // progress view
        progressBar.setProgressBackgroundColor(configuration.progressBarBorderColor);
        progressBar.setSecondaryProgressColor(configuration.progressBarTrackColor);
        progressBar.setProgressColor(configuration.progressBarProgressColor);
        targetProgressView.setBackgroundColor(configuration.targetProgressViewBackgroundColor);
        // Hidden without a threshold or when the threshold equals the count, where the marker
        // would sit at the bar's end.
        targetProgressView.setVisibility(configuration.successThreshold == Configuration.NO_THRESHOLD || configuration.successThreshold == configuration.challengeCount ? GONE : VISIBLE);
        // progress text
        progressTextView.setVisibility(configuration.showPercentage ? VISIBLE : GONE);
        // timer
        normalTextColor = styleManager.colorForKey(configuration.timerTextNormalStyle);
        finishedSoonTextColor = styleManager.colorForKey(configuration.timerTextNearFinishedStyle);
        styleManager.configureTextView(progressTimer, configuration.timerTextNormalStyle);
        // progress
        progressBar.setMax(configuration.challengeCount);
        // Full secondary progress paints the track color along the whole bar behind the progress.
        progressBar.setSecondaryProgress(configuration.challengeCount);
        // target progress
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)targetProgressView.getLayoutParams();
        // The bar's measured width is only known after layout, so the marker offset is computed
        // then.
        UIUtils.postOnGlobalLayout(progressBar, new Runnable() {
            @Override
            public void run() {
                // The division is integer before widening, e.g. width 1005 and count 10 give 100;
                // threshold 7 gives 700, and subtracting the marker width puts its right edge at
                // 700.
                double width = progressBar.getMeasuredWidth() / configuration.challengeCount;
                width = Math.ceil(width * configuration.successThreshold);
                layoutParams.setMargins((int) width - layoutParams.width, 0,0,0);
                targetProgressView.requestLayout();
            }
        });

        if (configuration.challengeDuration == Configuration.NO_DURATION) {
            progressTimer.setVisibility(GONE);
        } else {
            // Time
            progressTimer.setVisibility(VISIBLE);
            progressTimer.setText(String.valueOf(configuration.challengeDuration));
            // Duration converts from seconds to milliseconds; ticks every 10 ms for the
            // two-decimal display.
            countDownTimer = new CountDownTimer(1000 * configuration.challengeDuration, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Switches to the near-finished color in the last 10 seconds; 12500 ms
                    // remaining shows as 12.50.
                    progressTimer.setTextColor(millisUntilFinished > 10000 ? normalTextColor : finishedSoonTextColor);
                    progressTimer.setText(convertToTimeString(millisUntilFinished/1000f));
                }

                @Override
                public void onFinish() {
                    progressTimer.setTextColor(finishedSoonTextColor);
                    progressTimer.setText(convertToTimeString(0));
                    // Timer expiry notifies the listener without animation.
                    stopChallenge(true, false);
                }
            }.start();
        }
    }

    public int getUserScore() {
        return userScore;
    }

    /**
     * Refreshes with decrease disabled so the new score is not reduced; the refresh still counts a
     * displayed card and plays the wrong-answer color.
     */
    public void setUserScore(int userScore) {
        this.userScore = userScore;
        boolean decreaseWithWrongAnswer = config.decreaseWithWrongAnswer;
        config.decreaseWithWrongAnswer = false;
        refreshProgressView(false);
        config.decreaseWithWrongAnswer = decreaseWithWrongAnswer;
    }

    public void refreshProgressView(boolean rightAnswer) {
        // Captured before the score changes, as the start of the progress animation.
        final int from = userScore;
        final int finalColor;
        if (rightAnswer) {
            // last card has been answered right, increasing user score
            userScore++;
            finalColor = config.rightAnswerColor;
        } else {
            // Decrements only when configured and the score is positive, so the score never goes
            // below zero.
            if (config.decreaseWithWrongAnswer && userScore > 0) {
                userScore--;
            }
            finalColor = config.wrongAnswerColor;
        }

        // Color the bar settles on after the flash; with NO_THRESHOLD (-1) any score reaches it
        // and settles on successColor.
        final int temporaryColor = userScore >= config.successThreshold ? config.successColor : config.progressBarProgressColor;

        // Progress color
        Integer colorFrom = progressBar.getProgressColor();
        Integer colorTo = finalColor;
        final Integer colorSecFrom = config.progressBarTrackColor;
        Integer colorSecTo = finalColor;

        // First phase: over 500 ms both progress and track colors move to the answer color; the
        // end listener then animates them back to temporaryColor and the track color.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        ValueAnimator secondaryColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), colorSecFrom, colorSecTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progressBar.setProgressColor(((Integer) animator.getAnimatedValue()).intValue());
            }
        });

        secondaryColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progressBar.setSecondaryProgressColor(((Integer) animator.getAnimatedValue()).intValue());
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.playTogether(colorAnimation, secondaryColorAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), finalColor, temporaryColor);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        progressBar.setProgressColor(((Integer) animator.getAnimatedValue()).intValue());
                    }
                });

                ValueAnimator secondaryColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), finalColor, colorSecFrom);

                secondaryColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        progressBar.setSecondaryProgressColor(((Integer) animator.getAnimatedValue()).intValue());
                    }
                });

                colorAnimation.start();
                secondaryColorAnim.start();
            }
        });
        animSet.start();

        // Progress value
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", from, userScore);
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        displayCardCount++;
        // Equality fires once, when the last card is refreshed; the one-second delay lets the 400
        // ms and 500 ms animations play before the listener is notified.
        if (displayCardCount == config.challengeCount) {
            challengeStatusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopChallenge(true, true);
                }
            }, 1000l);
        }

        // Progress Percentage text view
        if (config.showPercentage) {
            // Rounded up, e.g. 1 of 3 gives 33.3, shown as 34%.
            int percent = (int) Math.ceil(userScore * 100.0 / config.challengeCount);
            String text = percent+"%";
            progressTextView.setText(text);
        }
    }

    public void stopChallenge(boolean notifyListener, boolean animated) {
        // Both the timer and the last answer can call this, so only the first call has effect.
        if (challengeOver) {
            return;
        }

        challengeOver = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (notifyListener && listener != null) {
            listener.challengeOver(this, userScore, animated);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    private String convertToTimeString(float time) {
        // Uses the default locale, so the decimal separator follows the device settings.
        return String.format(Locale.getDefault(), "%.2f", time);
    }
}

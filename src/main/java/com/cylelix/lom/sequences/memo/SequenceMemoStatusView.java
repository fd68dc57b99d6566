/*
 * Shows a learner's score in a memo sequence as a 0–100 bar that briefly flashes a right- or
 * wrong-answer color after each answer. startWithConfiguration must run first: it stores the
 * Configuration, applies its colors, fixes the bar's range with a full secondary track and resets
 * the score to 0. After that, setUserScore jumps straight to a value, while refreshProgressView
 * can animate both the bar position and its colors. The last score is kept in userScore so an
 * animated update can start from the previous value.
 */
package com.cylelix.lom.sequences.memo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SequenceMemoStatusView extends LinearLayout {

    @BindView(R.id.challenge_view_background)
    protected LinearLayout challengeStatusLayout;
    @BindView(R.id.progress_bar)
    protected AppCompatProgressBar progressBar;
    @BindView(R.id.progress_text_view)
    protected TextView progressTextView;

    /**
     * Set by startWithConfiguration; refreshProgressView reads its fields, so calling setUserScore
     * or refreshProgressView before that throws a NullPointerException.
     */
    private Configuration config;
    /**
     * Last score applied, read as a percentage of the bar's maximum of 100; it is where the next
     * animated progress change starts.
     */
    private int userScore;

    public SequenceMemoStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sequence_memo_status_view, this, true);
        // Binding must follow inflation, because the annotated fields are looked up among the
        // children just inflated into this view.
        ButterKnife.bind(this);
    }

    public void startWithConfiguration(Configuration config) {
        this.config = config;
        this.challengeStatusLayout.setBackgroundColor(config.challengeStatusLayoutBackgroundColor);
        this.progressBar.setProgressBackgroundColor(config.progressBarBorderColor);
        this.progressBar.setSecondaryProgressColor(config.progressBarTrackColor);
        this.progressBar.setProgressColor(config.progressBarProgressColor);
        this.progressTextView.setVisibility(this.config.showPercentage ? VISIBLE : GONE);
        StyleManager.sharedInstance().configureTextView(progressTextView, "sequence.memoCards.progress.title.text", "body");
        this.progressBar.setMax(100);
        // The secondary progress is pinned at the maximum so the whole track is drawn in the track
        // color behind the fill; refreshProgressView only changes its color, never its value.
        this.progressBar.setSecondaryProgress(100);
        // Goes through the non-animated path, so the bar starts empty in the normal fill color
        // and, if shown, the text reads 0%.
        this.setUserScore(0);
    }

    public int getUserScore() {
        return userScore;
    }

    /**
     * Applies a score with no animation; the answer colors are only used on the animated path, so
     * passing false for rightAnswer has no visible effect here.
     */
    public void setUserScore(int score) {
        refreshProgressView(score, false, false);
    }

    /**
     * Stores the new score, then either snaps the bar to it or runs two things at once: the bar
     * value glides from the previous score to the new one in 400 ms, while fill and track fade to
     * the answer color over 500 ms and then fade back. For example, going from 80 to 100 on a
     * right answer flashes rightAnswerColor and settles on successColor; going from 50 to 40 on a
     * wrong answer flashes wrongAnswerColor and returns to progressBarProgressColor.
     */
    public void refreshProgressView(int newUserScore, boolean rightAnswer, boolean animated) {
        int previousScore = this.userScore;
        this.userScore = newUserScore;

        if (this.config.showPercentage) {
            this.progressTextView.setText(this.userScore + "%");
        }
        int tempColor = rightAnswer ? this.config.rightAnswerColor : this.config.wrongAnswerColor;
        final int successColor;
        // The fill settles on successColor only once the score reaches 100 or more; any lower
        // score returns to the normal fill color.
        if (this.userScore >= 100) {
            successColor = this.config.successColor;
        } else {
            successColor = this.config.progressBarProgressColor;
        }

        // Starting from the bar's current color rather than the configured one keeps the fade
        // continuous if an earlier animation left the bar part way between colors.
        final Integer startColor = this.progressBar.getProgressColor();
        final Integer endColor = tempColor;
        final Integer endTrackColor = this.config.progressBarTrackColor;

        if (animated) {
            ValueAnimator progressColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            // The track fades from its normal color to the same answer color, so fill and track
            // flash together.
            ValueAnimator trackColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), endTrackColor, endColor);

            progressColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    progressBar.setProgressColor((int) animator.getAnimatedValue());
                }
            });

            trackColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    progressBar.setSecondaryProgressColor((int) animator.getAnimatedValue());
                }
            });

            AnimatorSet colorAnimation = new AnimatorSet();
            colorAnimation.setDuration(500);
            colorAnimation.playTogether(progressColorAnimation, trackColorAnimation);
            colorAnimation.addListener(new AnimatorListenerAdapter() {

                // The second phase starts only after both first-phase fades end; its two animators
                // set no duration, so they run for ValueAnimator's default length.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    ValueAnimator progressColorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, successColor);
                    progressColorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            progressBar.setProgressColor((int) animator.getAnimatedValue());
                        }
                    });

                    ValueAnimator secondaryProgressColorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, endTrackColor);
                    secondaryProgressColorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            progressBar.setSecondaryProgressColor((int) animator.getAnimatedValue());
                        }
                    });

                    progressColorAnimation2.start();
                    secondaryProgressColorAnimation2.start();
                }

            });
            colorAnimation.start();

            // The bar value is animated apart from the colors, through the bar's "progress"
            // property setter, and starts at once instead of waiting for the color set; the
            // decelerate interpolator slows it near the new score.
            ObjectAnimator progressAnimation = ObjectAnimator.ofInt(progressBar, "progress", previousScore, userScore);
            progressAnimation.setDuration(400);
            progressAnimation.setInterpolator(new DecelerateInterpolator());
            progressAnimation.start();
        } else {
            // Without animation the final colors are applied directly, matching where the animated
            // path ends.
            this.progressBar.setProgress(this.userScore);
            this.progressBar.setProgressColor(successColor);
            this.progressBar.setSecondaryProgressColor(endTrackColor);
        }
    }

    public static class Configuration {
        public int challengeStatusLayoutBackgroundColor;
        public int progressBarBorderColor;
        public int progressBarProgressColor;
        public int progressBarTrackColor;
        public int rightAnswerColor;
        public int wrongAnswerColor;
        public int successColor;
        public boolean showPercentage;
    }
}

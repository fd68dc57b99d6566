/*
 * Shows quiz progress as a vertical track with a rocket cursor that climbs one evenly spaced step
 * on each moveCursorUp, leaving a dot image at every step it passes, and drops back one step on
 * each moveCursorDown. The step count is kept here, forwarded to QuizProgressView and restored
 * from saved state on recreation. The cursor and the dots are placed with top margins computed
 * from QuizProgressView.computeYForStep once layout has run. currentStep, translateValue and the
 * list of added dots are shared state that resetCursor clears together, and a target drawable
 * given before the view exists is held until onCreateView applies it.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

public class QuizProgressFragment extends AbstractQuizFragment {

    private static final String STEPS_COUNT_KEY = "stepsCount";
    /**
     * Duration in milliseconds of each one-step cursor move, up or down.
     */
    protected static final long ROCKET_TRANSLATION_DURATION = 350;

    @BindView(R.id.fragment_quiz_layout)
    RelativeLayout parentRelativeLayout;

    @BindView(R.id.fragment_quiz_progress_progressview)
    QuizProgressView quizProgressView;

    @BindView(R.id.fragment_quiz_progress_cursor_imageview)
    ImageView cursorView;

    @BindView(R.id.fragment_quiz_target_imageview)
    ImageView targetImageView;

    /**
     * Dots added by moveCursorUp, oldest first; moveCursorDown removes the last one, so the list
     * order matches the steps passed.
     */
    protected List<ImageView> addedDotImageView;

    /**
     * Index of the progress view among the parent's children; dots are inserted right after it so
     * they draw in front of the track.
     */
    private int progressViewIndex;

    private Drawable targetImage;

    /**
     * Pixel distance between two adjacent steps, measured on the first move up and reused for
     * every later move; 0 means it has not been measured yet.
     */
    protected int translateValue;
    private int currentStep = 0;
    private int stepsCount;

    public static QuizProgressFragment newInstance(SequenceQuiz sequenceQuiz) {
        QuizProgressFragment fragment = new QuizProgressFragment();

        Bundle args = new Bundle();
        if (sequenceQuiz != null) {
            args.putString("arg_sequence_uid", sequenceQuiz.getUid());
            args.putString("arg_training_uid", sequenceQuiz.getTraining().getUid());
        }
        fragment.setArguments(args);
        return fragment;
    }

    public QuizProgressFragment() {
        addedDotImageView = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Restoring the count here lets the progress view receive it before any caller sets it
        // again.
        if (savedInstanceState != null) {
            stepsCount = savedInstanceState.getInt(STEPS_COUNT_KEY);
        }

        //setup quizProgressView
        this.quizProgressView.configureWithStyleManager(StyleManager.styleManagerForSequence(this.sequenceQuiz()));
        this.quizProgressView.setStepsCount(this.stepsCount);

        if (this.targetImage != null) {
            this.targetImageView.setImageDrawable(this.targetImage);
        }

        // update cursor view position and set padding
        this.progressViewIndex = this.parentRelativeLayout.indexOfChild(this.quizProgressView);

        // Heights and margins only make sense after layout, so padding and cursor placement wait
        // for a global layout pass; bottom padding of half the cursor height keeps a cursor
        // centered on the lowest step from reaching below the track view.
        UIUtils.postOnGlobalLayout(rootView, new Runnable() {
            @Override
            public void run() {

                // set padding
                quizProgressView.setPadding(0, 0, 0, (int) Math.floor(cursorView.getHeight() / 2.0));
                // reset cursor to correct position
                resetCursor();

            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STEPS_COUNT_KEY, this.stepsCount);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_progress;
    }

    @Override
    protected void configureStyle() {
        AssetsManager assetsManager = AssetsManager.Companion.forID(this.trainingUid);
        this.targetImageView.setImageDrawable(assetsManager.imageForFile("ui/gameQuiz/planet_dest.png"));
        this.cursorView.setImageDrawable(assetsManager.imageForFile("ui/gameQuiz/quiz_rocket.png"));
    }

    public void moveCursorUp() {

        // At the last step, or when there are no steps, nothing moves.
        if(this.currentStep >= this.stepsCount) {
            return;
        }

        // The dot marks the step being left, so it is added before currentStep is incremented.
        addDotImage();

        this.currentStep++;

        // Reaching stepsCount means the final step: the win animation plays instead of a one-step
        // move.
        if (this.currentStep == this.stepsCount) {
            winCursorAnimation(this.cursorView);
        }
        else {
            // compute translate difference for step
            if (this.translateValue == 0) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cursorView.getLayoutParams();
                int currentTopMargin = layoutParams.topMargin;
                // The step size is the cursor's current top margin, set for step 0 by resetCursor,
                // minus the margin step 1 needs; the half-height and track-top terms cancel.
                // Example: with a 400 px line, 4 steps and 10 px dots, step 0 is at y 395 and step
                // 1 at 295, so translateValue is 100.
                this.translateValue = currentTopMargin - ((int) (this.quizProgressView.computeYForStep(this.currentStep) - (int) Math.floor(this.cursorView.getHeight() / 2.0f) + this.quizProgressView.getTop()));
            }
            // animate translation
            this.cursorView.animate().translationYBy(-this.translateValue).setDuration(ROCKET_TRANSLATION_DURATION).start();
        }
    }

    public void moveCursorDown() {

        if(this.currentStep == 0) {
            return;
        }

        // remove last dot image
        ImageView lastImageView =  this.addedDotImageView.get(this.addedDotImageView.size() - 1);
        // The most recent dot belongs to the step the cursor is returning to.
        this.parentRelativeLayout.removeView(lastImageView);
        this.addedDotImageView.remove(lastImageView);

        this.currentStep--;

        // Moves down by the same stored distance that moveCursorUp moves up.
        this.cursorView.animate().translationYBy(this.translateValue).setDuration(ROCKET_TRANSLATION_DURATION).start();
    }

    public void resetCursor() {

        // The cursor is put back on step 0 through its layout margin; translateValue is cleared so
        // the next move measures it again, and every dot is removed from both the layout and the
        // list.
        this.currentStep = 0;
        updateCursor(this.cursorView, this.currentStep);
        this.translateValue = 0;

        // remove all ImageView added
        for(ImageView imageView: this.addedDotImageView) {
            this.parentRelativeLayout.removeView(imageView);
        }
        this.addedDotImageView.clear();
    }

    protected void updateCursor(ImageView view, int currentStep) {

        if(view == null) {
            return;
        }

        // New params each time, centered horizontally, with a top margin that centers the view on
        // the step's y, offset by the track's top in the parent. computeYForStep gives 0 for a
        // step out of range, which leaves the margin at the track top minus half the view height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (this.quizProgressView.computeYForStep(currentStep) - (int) Math.floor(view.getHeight() / 2.0f) + this.quizProgressView.getTop());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(layoutParams);
    }

    protected void winCursorAnimation(final ImageView view) {
        // Moves the view 600 px up in 180 ms, farther and faster than a normal step.
        view.animate().translationYBy(-600).setDuration(180).start();
    }

    public void updateTargetImage(Drawable drawable) {

        // The drawable is held only until a view exists; if the view is already there it is
        // applied at once and the pending copy cleared, otherwise onCreateView applies it.
        this.targetImage = drawable;
        if (this.targetImageView != null) {
            this.targetImageView.setImageDrawable(drawable);
            this.targetImage = null;
        }
    }

    private void addDotImage() {

        // add a dot on the right position
        ImageView dotImageView = new ImageView(getActivity());

        Drawable dotDrawable = DrawableUtils.cachedDrawableForFile("ui/gameQuiz/quiz_dot.png");
        dotImageView.setImageDrawable(dotDrawable);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The dot is centered on the current step's y using the drawable's intrinsic height,
        // because the new view has not been measured yet.
        layoutParams.topMargin = (int) (this.quizProgressView.computeYForStep(this.currentStep) - (int) Math.floor(dotDrawable.getIntrinsicHeight() / 2.0f) + this.quizProgressView.getTop());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dotImageView.setLayoutParams(layoutParams);

        this.addedDotImageView.add(dotImageView);

        // Inserted just after the progress view, so each new dot takes that same index in front of
        // the track.
        this.parentRelativeLayout.addView(dotImageView, this.progressViewIndex + 1);
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
        // Before the view is created the count is only stored; onCreateView passes it on.
        if (this.quizProgressView != null) {
            this.quizProgressView.setStepsCount(stepsCount);
        }
    }

    public int getStepsCount() {
        return this.stepsCount;
    }

    public int getCurrentStep() {
        return this.currentStep;
    }

    protected QuizProgressView getQuizProgressView() {
        return this.quizProgressView;
    }

    protected ImageView getCursorView() {
        return this.cursorView;
    }

    protected RelativeLayout getParentRelativeLayout() {
        return this.parentRelativeLayout;
    }
}

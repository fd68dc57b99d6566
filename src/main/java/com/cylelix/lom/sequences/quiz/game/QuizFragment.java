/*
 * Base game screen shared by the single-player and duel quizzes. onStart does one of three things:
 * it re-posts a pending next question, schedules the result if the challenge is over, or starts a
 * new challenge with the progress view, the first question and a three-step countdown that calls
 * startChallenge. A tap on an answer goes to the quiz manager, whose callbacks move the user
 * cursor, play sounds, lock the grid and post the next question after TEMPO_DELAY. When no
 * question remains, badges and statistics are computed, and displayResult, which subclasses must
 * supply, runs after TIMES_UP_DELAY. Subclasses must set quizManager in their onCreate, since this
 * class only reads it.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerListener;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.CountdownView;

import java.util.Locale;

public abstract class QuizFragment extends AbstractQuizFragment implements QuizManagerListener, AdapterView.OnItemClickListener {

    /**
     * Milliseconds between the end of the quiz and the result screen.
     */
    public static final int TIMES_UP_DELAY = 2000;
    /**
     * Milliseconds between an answer and the next question, during which the styled answers stay
     * on screen.
     */
    public static final int TEMPO_DELAY = 1000;

    @BindView(R.id.fragment_quiz_background)
    SimpleDraweeView backgroundView;

    @BindView(R.id.fragment_quiz_overlay)
    View overlay;

    @BindView(R.id.fragment_quiz_support_view)
    View supportView;

    @BindView(R.id.fragment_quiz_countdown_textView)
    CountdownView countdownView;


    @BindView(R.id.fragment_quiz_intro)
    LinearLayout introLayout;

    @BindView(R.id.fragment_quiz_question_imageview)
    SimpleDraweeView questionImageView;

    @BindView(R.id.fragment_quiz_question_textview)
    TextView questionTextView;

    @BindView(R.id.fragment_quiz_answers_gridview)
    GridView answersGridView;

    @BindView(R.id.fragment_quiz_progress)
    QuizTimelineProgressView progressView;

    @BindView(R.id.fragment_quiz_remainingTime_textView)
    TextView remainingTimeTextView;

    @BindView(R.id.opponent_view)
    QuizOpponentView opponentView;


    /**
     * Replaced by a new adapter for each question shown.
     */
    protected QuizFragmentAnswerAdapter answersAdapter;
    protected QuizManager quizManager;
    protected AssetsManager assetsManager;

    protected static final String LASTNAME_KEY = "lastname";
    protected static final String FIRSTNAME_KEY = "firstname";

// MARK: lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackAction = null;

    }

    @Override
    public void onStart() {
        super.onStart();

        // The next question, or the end of the quiz after the last answer, was pending when the
        // fragment stopped.
        if(nextQuestionPending){
            // onStop removed this runnable but left the flag set, so it is posted again with a
            // full delay.
            handler.postDelayed(drawNextQuestionRunnable, TEMPO_DELAY);
        }
        else if(quizManager.isChallengeOver()){
            // the challenge has already been started and is over

            handler.removeCallbacks(displayResultRunnable);
            // Removing first keeps a result runnable already queued by quizComplete from running
            // twice.
            handler.postDelayed(displayResultRunnable, TIMES_UP_DELAY);
        }
        else if(!quizManager.isChallengeStarted()){
            // we have to start the challenge

            buildProgressView();

            // The first question is laid out under the intro layout, while supportView stays
            // invisible from configureStyle until the countdown ends.
            SequenceQuizQuestion question = quizManager.drawAQuestion();
            configureWithQuestion(question);

            // Counts down from 3 and shows the localized go caption at the end.
            countdownView.configure(style, "sequence.quizGame.countdown.text", 3, localization.localizedString("QuizChallengeViewController.go.caption", trainingLanguage), new CountdownView.CountdownListener() {
                @Override
                public void onCountdownTick(int remainingTime) {
                    // At zero the cursors are reset and the opponent view, which duels show before
                    // the start, is hidden.
                    if(remainingTime == 0 && progressView != null) {
                        progressView.resetCursors();
                        opponentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCountdownOver() {
                    // The challenge is only started while the bound support view is still present.
                    if (supportView != null) {
                        quizManager.startChallenge();
                        supportView.setVisibility(View.VISIBLE);
                        introLayout.setVisibility(View.GONE);
                    }
                }
            });

            countdownView.startCountdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Only the next-question runnable is removed. nextQuestionPending stays true so onStart
        // can resume, and a queued result runnable is left alone.
        handler.removeCallbacks(drawNextQuestionRunnable);
        super.onStop();
    }

// MARK: configuration
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz;
    }

    @Override
    protected void configureStyle() {
        // The assets manager is looked up by training uid and kept for the progress view.
        this.assetsManager = AssetsManager.Companion.forID(trainingUid);

        style.configureTextView(remainingTimeTextView, "sequence.quizGame.timer.text");
        style.configureAlignment(remainingTimeTextView, style.alignmentForKey("sequence.quizGame.timer.text"));
        answersGridView.setOnItemClickListener(this);

        supportView.setVisibility(View.INVISIBLE);
        opponentView.setVisibility(View.GONE); // Won't be displayed for single player game

        String backgroundImage = sequenceQuiz().getBackgroundImage();


        FrescoUtils.setBottomTop(backgroundView);

        // A null or empty background image falls back to the bundled default path.
        assetsManager.setImageFromFileFresco(TextUtils.isEmpty(backgroundImage) ? "ui/gameQuiz/background.jpg" : backgroundImage, backgroundView);

        overlay.setBackgroundColor(style.colorForKey("sequence.quizGame.overlay"));

        // The countdown overlay colour is optional; without the key, the intro layout keeps its
        // own background.
        if (style.hasValueForKey("sequence.quizGame.countdown.overlay")) {
            introLayout.setBackgroundColor(style.colorForKey("sequence.quizGame.countdown.overlay"));
        }
    }

// MARK: build quizManager
    protected QuizManager buildQuizManager () {
        // Converts seconds to milliseconds with a long multiplication, so 30 becomes 30000.
        long duration = sequenceQuiz().getDuration() * 1000L;
        int successThreshold = sequenceQuiz().getSuccessThreshold();

        return new QuizManager(sequenceQuiz(), successThreshold, duration ,this);
    }


    protected void buildProgressView() {
        progressView.configureWithStyleManager(StyleManager.styleManagerForSequence(sequenceQuiz()));
        progressView.configureForSinglePlayer(assetsManager, quizManager.getQuestionsCount(), sequenceQuiz().getCursorImage(), sequenceQuiz().getTargetImage());
        progressView.resetCursors();
    }


// MARK: display question
    protected void configureWithQuestion(SequenceQuizQuestion question){
        // Re-enabled here because every answer callback disables the grid.
        answersGridView.setEnabled(true);
        // A question without an image shows its parsed text; otherwise the image is loaded and the
        // text hidden. INVISIBLE keeps the space of both views in the layout.
        if(TextUtils.isEmpty(question.getImage())) {
            String questionText = question.getQuestion();

            style.configureTextViewWithParser(questionTextView, questionText, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quizGame.question.text", false, true, style));
            questionImageView.setVisibility(View.INVISIBLE);
            questionTextView.setVisibility(View.VISIBLE);
        }
        else {
            questionImageView.setVisibility(View.VISIBLE);
            questionTextView.setVisibility(View.INVISIBLE);
            AssetsManager.Companion.forID(trainingUid).setImageFromFileFresco(question.getImage(), questionImageView);
        }
        answersAdapter = new QuizFragmentAnswerAdapter(question);
        answersGridView.setAdapter(answersAdapter);
    }


    protected void drawNextQuestion(){
        // There are two endings. When the manager reports no next question, the quiz completes
        // directly. When it reports one but drawAQuestion returns null, the challenge is stopped
        // first.
        if(quizManager.hasNextQuestion()){
            SequenceQuizQuestion question = quizManager.drawAQuestion();
            if(question != null){
                configureWithQuestion(question);
            }
            else {
                // all the questions have been displayed
                quizManager.stopChallenge();
                quizComplete();
            }
        }
        else {
            // no more question to display

            quizComplete();
        }
    }

    private void quizComplete() {
        // Marking the adapter as over disables every answer cell.
        answersAdapter.setChallengeOver(true);
        quizManager.computeBadgesAndUpdateUserStatistics();

        handler.postDelayed(displayResultRunnable, TIMES_UP_DELAY);
    }

    /**
     * Subclasses must override this; the base version throws.
     */
    protected void displayResult(){
        throw new IllegalStateException("Method displayResult should be implemented in child class");
    }

// MARK: QuizManager delegate
    @Override
    public void quizManagerDidUpdateTimer(QuizManager manager, long remainingMilliseconds) {
        // Shows seconds with two decimals, e.g. 12345 ms as 12.35; a locale that writes 12,35 gets
        // its comma replaced by a dot. The null check skips updates once the view is gone.
        if(remainingTimeTextView != null)
            remainingTimeTextView.setText(String.format(Locale.getDefault(), "%.2f", (float) (remainingMilliseconds / 1000.0)).replace(",", "."));
    }

    @Override
    public void quizManagerDidFinishChallenge(QuizManager manager) {
        // Time is up: any pending next question is dropped and its flag cleared. Then
        // drawNextQuestion is called, which ends in quizComplete once the manager reports no
        // further question.
        handler.removeCallbacks(drawNextQuestionRunnable);
        nextQuestionPending = false;
        if(remainingTimeTextView != null) {
            remainingTimeTextView.setText(localization.localizedString("SequenceSushiGameViewController.timesUp.caption", trainingLanguage));
            drawNextQuestion();
        }
    }

    @Override
    public void quizManagerUserDidChooseWrongAnswerForQuestion(QuizManager manager, SequenceQuizAnswer answer, SequenceQuizQuestion question) {
        // A wrong answer moves the user cursor back one step and vibrates for 500 ms when a
        // vibrator service is available.
        progressView.setCurrentUserStep(progressView.getCurrentUserStep() - 1, true);
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(500);
        }

        SoundEffectManager sharedInstance = SoundEffectManager.sharedInstance();
        sharedInstance.playSound(SoundEffectManager.SoundEffect.Button);
        sharedInstance.playSound(SoundEffectManager.SoundEffect.WrongAnswer);


        // Locks the grid against further taps and marks the next question pending, so onStart can
        // re-post it if the fragment stops during the delay.
        answersGridView.setEnabled(false);
        nextQuestionPending = true;
        handler.postDelayed(drawNextQuestionRunnable, TEMPO_DELAY);
    }

    @Override
    public void quizManagerUserDidChooseCorrectAnswerForQuestion(QuizManager manager, SequenceQuizAnswer answer, SequenceQuizQuestion question) {
        progressView.setCurrentUserStep(progressView.getCurrentUserStep() + 1, true);

        SoundEffectManager sharedInstance = SoundEffectManager.sharedInstance();
        sharedInstance.playSound(SoundEffectManager.SoundEffect.Button);
        sharedInstance.playSound(SoundEffectManager.SoundEffect.RightAnswer);

        answersGridView.setEnabled(false);
        nextQuestionPending = true;
        handler.postDelayed(drawNextQuestionRunnable, TEMPO_DELAY);
    }

// MARK: grid view delegate

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped answer is stored in the adapter and the grid is redrawn, so the cells show
        // their right, wrong and correct styles before the manager judges the answer and calls
        // back.
        QuizFragmentAnswerAdapter adapter = (QuizFragmentAnswerAdapter)answersGridView.getAdapter();
        SequenceQuizAnswer answer = (SequenceQuizAnswer) adapter.getItem(position);
        adapter.setUserAnswer(answer);
        adapter.notifyDataSetChanged();

        quizManager.userDidAnswer(answer);
    }

    protected QuizManager getQuizManager() {
        return quizManager;
    }

// MARK: miscs
    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.HIDDEN;
    }


// MARK: - Handler
    // <editor-fold desc="Handler">
    private static Handler handler = new Handler();
    /**
     * True from an answer until drawNextQuestionRunnable runs or time runs out; read by onStart
     * after a stop.
     */
    private boolean nextQuestionPending = false;
    private Runnable drawNextQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the flag before drawing, so a later onStart does not draw again.
            nextQuestionPending = false;
            drawNextQuestion();
        }
    };
    private Runnable displayResultRunnable = new Runnable() {
        @Override
        public void run() {
            displayResult();
        }
    };
    // </editor-fold desc="Handler">
}

/*
 * Draws one answer cell of the quiz grid. It inflates its layout into itself and binds the caption
 * text view. On each configureWithAnswer call it picks one of four button styles from the style
 * manager, according to whether the user has answered, whether this cell is the chosen answer and
 * whether that answer is correct. It then sets the answer's caption.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class QuizAnswerItemView extends LinearLayout {

    @BindView(R.id.cell_fragment_quiz_answer_textview)
    TextView textview;

    protected AssetsManager assetsManager;
    protected StyleManager style;

    public QuizAnswerItemView(Context context) {
        super(context);
        init(context);
    }

    public QuizAnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuizAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor. The layout from getLayoutResource is inflated into this view
     * before binding, so textview is only set after inflation, and a subclass can supply another
     * layout that holds the same text view id.
     */
    protected void init(Context context) {
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);
    }

    public void configureWithAnswer(AssetsManager assetsManager, StyleManager style, SequenceQuizQuestion question, SequenceQuizAnswer userAnswer, SequenceQuizAnswer answer) {
        this.assetsManager = assetsManager;
        this.style = style;
        // Cases: no answer yet gives the default style; the chosen cell is styled right or wrong;
        // any other cell is styled correct if it holds the right answer, else default. The chosen
        // cell is matched by reference, so userAnswer must be the same object the adapter holds.
        if(userAnswer == null) {
            configureNormalCell();
        }
        else {
            if(answer == userAnswer) {
                if(question.isCorrectAnswer(answer)) {
                    configureRightAnsweredView();
                }
                else {
                    configureWrongAnsweredView();
                }
            }
            else {
                if(question.isCorrectAnswer(answer)) {
                    configureCorrectAnswerView();
                }
                else {
                    configureNormalCell();
                }
            }
        }

        String caption = answer.getCaption();

        textview.setText(caption);
    }

    private void configureNormalCell() {
        style.configureButton(textview, "sequence.quizGame.cells.default");
    }

    public void configureCorrectAnswerView() {
        style.configureButton(textview, "sequence.quizGame.cells.correct");
    }

    public void configureRightAnsweredView() {
        style.configureButton(textview, "sequence.quizGame.cells.right");
    }

    public void configureWrongAnsweredView() {
        style.configureButton(textview, "sequence.quizGame.cells.wrong");
    }

    protected int getLayoutResource() {
        return R.layout.cell_fragment_quiz;
    }
}

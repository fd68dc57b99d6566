/*
 * Shows one answer of a quiz card as a styled button that displays the answer block's spannable
 * text. A tap plays the button sound, records the answer on the quiz card, and then posts a
 * UserDidAnswerEvent on the default EventBus for whoever handles the answer.
 */
package com.cylelix.lom.cards.question;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;

public class AnswerView extends LinearLayout {

    @BindView(R.id.root_layout) protected LinearLayout cell;
    @BindView(R.id.answer_button) protected Button answerButton;

    public AnswerView(Context context) {
        super(context);
        init(context);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Binding must come after inflating, because the bound
     * fields are looked up among the children the layout has just added to this view.
     */
    private void init(Context context) {
        inflate(context, R.layout.item_line_answer_fragment_card_quiz, this);
        ButterKnife.bind(this);
    }

    public void configureWithAnswer(CardQuiz question, Block answer) {
        // Styling is applied again on each call, so reconfiguring the same view restyles the
        // button and replaces its text and listener.
        StyleManager.sharedInstance().configureButton(answerButton, "sequence.quiz.button");
        SpannableString spannableString = answer.spannableText();
        SpannableString sizedStars = new SpannableString("***");
        answerButton.setText(spannableString, TextView.BufferType.SPANNABLE);
        // The quiz card's userDidAnswer runs before the event is posted, so subscribers get the
        // event only after the card has been told of the answer.
        answerButton.setOnClickListener(view -> {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
            question.userDidAnswer(answer);
            CardQuestionView.UserDidAnswerEvent event = new CardQuestionView.UserDidAnswerEvent();
            event.userAnswer = answer;
            event.card = question;
            EventBus.getDefault().post(event);
        });
    }
}

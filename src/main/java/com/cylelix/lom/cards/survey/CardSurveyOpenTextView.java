/*
 * Shows a survey question with a free-text field and reports what is typed through EventBus as a
 * CardSurveyView.UserDidAnswerEvent with type openText. configureStyle styles the question, the
 * field, its localized hint and a rounded, bordered background. configure posts an initial null
 * answer, then one event per text change, each carrying the card and its position.
 */
package com.cylelix.lom.cards.survey;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galrora.markupparser.MarkupParserManager;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class CardSurveyOpenTextView extends CardView {

	@BindView(R.id.question) protected TextView questionTextView;
	@BindView(R.id.open_text) protected EditText openTextEditText;

	public CardSurveyOpenTextView(Context context) {
        super(context);
    }

    public CardSurveyOpenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSurveyOpenTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_card_survey_open_text;
	}

	@Override
	protected void configureStyle(StyleManager style) {
		style.configureTextViewWithParser(questionTextView, this.cardSurvey().getQuestion(), MarkupParserManager.sharedParser());
		style.configureTextView(openTextEditText, "sequence.survey.openText.text", "body");
        openTextEditText.setHint(LocalizationManager.sharedInstance().localizedString("SequenceSurveyViewController.openTextView.placeholder"));
        openTextEditText.setHintTextColor(style.colorForKey("sequence.survey.openText.placeholder.text.color"));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(style.colorForKey("sequence.survey.openText.background"));
        // The radius from the style and the 1 dp border width are both given in dp and converted
        // to pixels, so the rounding looks the same at any screen density.
        gradientDrawable.setCornerRadius(Utils.dpToPixel(getContext(), style.integerForKey("sequence.survey.openText.radius")));
        gradientDrawable.setStroke(Utils.dpToPixel(getContext(), 1), style.colorForKey("sequence.survey.openText.border"));
        openTextEditText.setBackground(gradientDrawable);
	}

	@Override
	protected void configure() {
        // Post an empty answer first; typed text replaces it
        CardSurveyView.UserDidAnswerEvent userDidAnswerEvent = new CardSurveyView.UserDidAnswerEvent();
        userDidAnswerEvent.card = this.cardSurvey();
        userDidAnswerEvent.answer = null;
        userDidAnswerEvent.type = "openText";
        userDidAnswerEvent.position = this.cardSurvey().getPosition();
        EventBus.getDefault().post(userDidAnswerEvent);

        this.openTextEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CardSurveyView.UserDidAnswerEvent userDidAnswerEvent = new CardSurveyView.UserDidAnswerEvent();
                userDidAnswerEvent.card = cardSurvey();
                userDidAnswerEvent.answer = TextUtils.isEmpty(s.toString()) ? null : s.toString();
                userDidAnswerEvent.type = "openText";
                userDidAnswerEvent.position = cardSurvey().getPosition();
                EventBus.getDefault().post(userDidAnswerEvent);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}

	/**
	 * Casts the bound card; a card that is not a CardSurvey throws ClassCastException here.
	 */
	protected CardSurvey cardSurvey() {
		return (CardSurvey) this.card;
	}

}

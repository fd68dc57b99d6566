/*
 * A header view that shows a skill-assessment result: each constructor inflates its layout into
 * itself and binds four text views. bind applies each view's style from StyleManager configuration
 * keys, sets the background colour, then sets each text through the parser for the same key. The
 * score is formatted as a bracketed whole percentage, but its view is hidden at the end of bind.
 */
package com.cylelix.lom.sequences.skillAssessment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.text.MessageFormat;

public class SkillAssessmentResultHeaderView extends LinearLayout {
    /**
     * resultTextView holds the header title id and receives the result text; titleTextView holds
     * the caption id and receives the title text.
     */
    @BindView(R.id.skill_assessment_header_title)
    protected TextView resultTextView;
    @BindView(R.id.skill_assessment_header_caption)
    protected TextView titleTextView;
    @BindView(R.id.skill_assessment_header_score)
    protected TextView scoreTextView;
    @BindView(R.id.skill_assessment_header_message)
    protected TextView messageTextView;

    public SkillAssessmentResultHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SkillAssessmentResultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkillAssessmentResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children before binding, so their ids
        // resolve.
        inflate(context, R.layout.view_skill_assessment_result_header, this);
        ButterKnife.bind(this);
    }

    public void bind(StyleManager styleManager, String title, String result, double score, String message) {
        // Styles are applied before text, so each parser renders into an already styled view.
        styleManager.configureTextView(titleTextView, "sequence.challenge.end.title.text", "title");
        styleManager.configureTextView(resultTextView, "sequence.skillAssessment.header.title.text", "bigTitle");
        styleManager.configureTextView(scoreTextView, "sequence.skillAssessment.header.score.text", "cellTitle");
        styleManager.configureTextView(messageTextView, "sequence.skillAssessment.header.description.text", "cellTitle");

        setBackgroundColor(styleManager.colorForKey("sequence.skillAssessment.header.background"));

        styleManager.configureTextViewWithParser(titleTextView, title,
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.challenge.end.title.text", true, false, styleManager));

        styleManager.configureTextViewWithParser(resultTextView, result,
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.header.title.text", true, false, styleManager));

        // MessageFormat's integer format rounds the score, so 72.6 becomes "[ 73% ]".
        styleManager.configureTextViewWithParser(scoreTextView, MessageFormat.format("[ {0,number,integer}% ]", score),
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.header.score.text", true, false, styleManager));

        styleManager.configureTextViewWithParser(messageTextView, message,
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.header.description.text", true, false, styleManager));

        // The score view is hidden on every bind, whatever the score.
        scoreTextView.setVisibility(View.GONE);
    }
}

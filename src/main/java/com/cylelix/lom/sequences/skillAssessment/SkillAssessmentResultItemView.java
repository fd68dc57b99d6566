/*
 * Shows one skill's assessment result as a row with a title, a percentage score, a description and
 * a progress bar. Every constructor calls init, which inflates the layout and binds the child
 * views, so configure can only run after that. configure styles the texts from a StyleManager,
 * then fills them from a map with "title", "score", "description" and "mastered" entries. The
 * mastered flag picks one progress color, which the score text and the bar then share.
 */
package com.cylelix.lom.sequences.skillAssessment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AppCompatProgressBar;

import java.text.MessageFormat;
import java.util.Map;

public class SkillAssessmentResultItemView extends LinearLayout
{
    @BindView(R.id.skill_assessment_item_title) protected TextView titleTextView;
    @BindView(R.id.skill_assessment_item_score) protected TextView scoreTextView;
    @BindView(R.id.skill_assessment_item_description) protected TextView descriptionTextView;
    @BindView(R.id.skill_assessment_item_progress) protected AppCompatProgressBar progressBar;

    public SkillAssessmentResultItemView(Context context)
    {
        super(context);
        init(context);
    }

    public SkillAssessmentResultItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public  SkillAssessmentResultItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Inflating with this as the root attaches the layout's children here, so ButterKnife.bind
        // must come after it to find them by id.
        inflate(context, R.layout.view_skill_assessment_result_item, this);
        ButterKnife.bind(this);
    }

    public void configure(StyleManager styleManager, Map<String, Object> skillScoreData)
    {
        styleManager.configureTextView(titleTextView,"sequence.skillAssessment.skill.title.text","title");
        styleManager.configureTextView(scoreTextView,"sequence.skillAssessment.skill.title.text","title");
        styleManager.configureTextView(descriptionTextView,"sequence.skillAssessment.skill.description.text","mediumText");
        // The title text goes through a parser picked by the same configuration key used to style
        // it, and so does the description below.
        styleManager.configureTextViewWithParser(titleTextView, ValuesUtils.stringFromObject(skillScoreData.get("title")), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.skill.title.text",true,false,styleManager));

        // A maximum of 100 makes the bar show the score as a percentage; the int cast truncates,
        // so 87.9 fills the bar to 87.
        progressBar.setMax(100);
        double score = ValuesUtils.doubleFromObject(skillScoreData.get("score"));
        progressBar.setProgress((int)score);

        int primaryColor;
        // A mastered skill takes the "default" progress and track colors; any other skill takes
        // the "selected" ones.
        if(ValuesUtils.booleanFromObject(skillScoreData.get("mastered")))
        {
            primaryColor = styleManager.colorForKey("sequence.skillAssessment.skill.progress.default");
            progressBar.setProgressBackgroundColor(styleManager.colorForKey("sequence.skillAssessment.skill.track.default"));
        }
        else
        {
            primaryColor = styleManager.colorForKey("sequence.skillAssessment.skill.progress.selected");
            progressBar.setProgressBackgroundColor(styleManager.colorForKey("sequence.skillAssessment.skill.track.selected"));
        }

        scoreTextView.setTextColor(primaryColor);
        progressBar.setProgressColor(primaryColor);

        styleManager.configureTextViewWithParser(descriptionTextView, ValuesUtils.stringFromObject(skillScoreData.get("description")), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.skillAssessment.skill.description.text",true,false,styleManager));

        // The integer number style rounds instead of truncating, so 87.9 shows "88%" while the bar
        // stands at 87.
        scoreTextView.setText(MessageFormat.format("{0,number,integer}%",score));
    }
}

/*
 * Renders one profile of a profiling result as a title above a 0–100 progress bar, with colors and
 * text styles looked up in the given StyleManager. All three constructors inflate the same layout
 * and bind the views, after which configureWithProfile reads the profile map's "title" and
 * "progress" entries; the description view is styled but then hidden.
 */
package com.cylelix.lom.sequences.profiling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AppCompatProgressBar;

import java.util.Map;

public class ProfilingResultItemView extends LinearLayout {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.description_text_view)
    protected TextView descriptionTextView;
    @BindView(R.id.progress_bar)
    protected AppCompatProgressBar progressBar;

    private MarkupParser descriptionParser;

    public ProfilingResultItemView(Context context) {
        super(context);
        init(context);
    }

    public ProfilingResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfilingResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root adds the layout's views as children, which
        // ButterKnife.bind then needs to fill the annotated fields.
        inflate(context, R.layout.view_profiling_result_item, this);
        ButterKnife.bind(this);
    }

    public void configureWithProfile(Map<String, Object> profile, StyleManager styleManager) {
        progressBar.setProgressColor(styleManager.colorForKey("sequence.profiling.profile.progress"));
        progressBar.setProgressBackgroundColor(styleManager.colorForKey("sequence.profiling.profile.track"));
        styleManager.configureTextView(titleTextView, "sequence.profiling.profile.text", "cellTitle");
        styleManager.configureTextView(descriptionTextView, "sequence.profiling.profile.text", "cellTitle");
        // A fresh parser is built on every call from the "sequence.end.text" configuration and
        // kept in the field; it is what formats the title text.
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text", false, false, styleManager);
        
        styleManager.configureTextViewWithParser(titleTextView, ValuesUtils.stringFromObject(profile.get("title")), descriptionParser);
        progressBar.setMax(100);
        // "progress" is read as a float and truncated by the cast, so 66.67 shows as 66 out of the
        // maximum of 100 set just above.
        progressBar.setProgress((int)ValuesUtils.floatFromObject(profile.get("progress")));
        descriptionTextView.setVisibility(GONE);
    }
}

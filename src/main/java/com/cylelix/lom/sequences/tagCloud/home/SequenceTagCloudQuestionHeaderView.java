/*
 * Section header row that shows a title above a separator line; the adapter uses it for caption
 * strings. The constructors inflate and bind the layout. setTitle reapplies styling and padding on
 * every call before setting the text, so rebinding a recycled view sets the same values again
 * rather than adding to them.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceTagCloudQuestionHeaderView extends LinearLayout {

    /**
     * Filled in by the binding class during ButterKnife.bind.
     */
    @BindView(R.id.title) protected TextView titleTextView;
    @BindView(R.id.separator) protected View separatorView;

    public SequenceTagCloudQuestionHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SequenceTagCloudQuestionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceTagCloudQuestionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_section, this);
        ButterKnife.bind(this);
    }

    private void configureStyle(StyleManager styleManager) {
        styleManager.configureTextView(titleTextView, "home.section.title.text", "sectionHeader");
        // Resets line spacing to no extra space and a multiplier of 1, overriding any spacing the
        // style applied.
        titleTextView.setLineSpacing(0f, 1f);
        // The separator takes the title's text color key, so the line matches the title.
        separatorView.setBackgroundColor(styleManager.colorForKey("home.section.title.text.color"));
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.quiz_home_invitation_header_top_padding);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.quiz_home_invitation_header_bottom_padding);
        // Keeps the current left and right padding and replaces the top and bottom padding with
        // the dimension resources.
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
    }

    public void setTitle(String title, StyleManager styleManager) {
        configureStyle(styleManager);
        titleTextView.setText(title);
    }
}

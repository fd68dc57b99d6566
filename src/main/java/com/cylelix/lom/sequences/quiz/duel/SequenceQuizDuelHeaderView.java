/*
 * Section header row for the duel list: a title text and a separator inflated from the shared
 * section layout into this LinearLayout. Styling and padding are applied from the StyleManager
 * passed to setTitle on each call, not at construction, so an unstyled header shows the layout
 * defaults.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceQuizDuelHeaderView extends LinearLayout {

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.separator)
    View separatorView;

    public SequenceQuizDuelHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SequenceQuizDuelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceQuizDuelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The layout is inflated with this view as parent before
     * binding, so the bound fields exist only after this call.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_section, this);
        ButterKnife.bind(this);
    }

    /**
     * Replaces only the top and bottom padding with the invitation header dimensions; left and
     * right padding are kept as they were.
     */
    private void configureStyle(StyleManager styleManager) {
        styleManager.configureTextView(titleTextView, "home.section.title.text", "sectionHeader");
        // Resets line spacing to no extra space and a multiplier of 1, overriding whatever the
        // text style set.
        titleTextView.setLineSpacing(0, 1);
        separatorView.setBackgroundColor(styleManager.colorForKey("home.section.title.text.color"));
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.quiz_home_invitation_header_top_padding);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.quiz_home_invitation_header_bottom_padding);
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
    }

    public void setTitle(String title, StyleManager styleManager) {
        configureStyle(styleManager);
        titleTextView.setText(title);
    }

}

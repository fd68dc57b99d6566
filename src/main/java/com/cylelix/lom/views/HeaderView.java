/*
 * Shows a header bar with a title and a subtitle. Construction inflates the layout, binds the two
 * text views and styles them and the background from StyleManager keys. bind then fills each line
 * or hides it when its text is empty.
 */
package com.cylelix.lom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class HeaderView extends LinearLayout {

    @BindView(R.id.main_header_title)
    TextView titleTextView;

    @BindView(R.id.main_header_subtitle)
    TextView subtitleTextView;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_main_header, this);

        ButterKnife.bind(this);

        StyleManager styleManager = StyleManager.sharedInstance();

        setBackgroundColor(styleManager.colorForKey("header.background"));
        styleManager.configureTextView(titleTextView, "header.title.text");
        styleManager.configureTextView(subtitleTextView, "header.subtitle.text");
    }

    /**
     * A null or empty value hides its line; for example, bind("Home", null) shows only the title
     * and collapses the subtitle.
     */
    public void bind(String title, String subtitle) {
        configureOrRemoveTextView(titleTextView, title);
        configureOrRemoveTextView(subtitleTextView, subtitle);
    }

    private void configureOrRemoveTextView(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(content);
        }
    }

}

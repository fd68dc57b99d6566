/*
 * A single-line, all-caps text view used for app section titles, with its text styling taken from
 * the StyleManager key "apps.section.text". All three constructors end in init.
 */
package com.cylelix.lom.apps;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class HomeSectionHeaderView extends AppCompatTextView {

    public HomeSectionHeaderView(Context context) {
        this(context, null);
    }

    public HomeSectionHeaderView(Context context, AttributeSet attrs) {
        // Passing the default textViewStyle attribute makes it pick up theme styling the same way
        // a plain TextView does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HomeSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // An extra spacing of 0 and a multiplier of 1 give normal line height.
        setLineSpacing(0, 1);
        setAllCaps(true);
        StyleManager.sharedInstance().configureTextView(this, "apps.section.text");
    }

    public void setTitle(String title) {
        setText(title);
    }
}

/*
 * Text view used as a catalog section caption: one line truncated with an ellipsis, shown in
 * capitals, with equal padding on every side. Its text style and alignment come from the
 * catalog.section.text style key.
 */
package com.cylelix.lom.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CatalogSectionHeaderView extends AppCompatTextView {

    //region Constructor(s)
    public CatalogSectionHeaderView(Context context) {
        this(context, null);
    }

    public CatalogSectionHeaderView(Context context, AttributeSet attrs) {
        // The shorter constructors chain to the three-argument one, so init runs once per
        // construction, with the platform text view style as the default.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CatalogSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    //endregion

    //region CatalogSectionHeaderView
    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // A multiplier of 1 with no extra spacing leaves line height as the font defines it.
        setLineSpacing(0f, 1f);

        setAllCaps(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.catalog_section_padding);
        setPadding(padding, padding, padding, padding);

        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, "catalog.section.text");
        styleManager.configureAlignment(this, styleManager.alignmentForKey("catalog.section.text"));
    }

    public void setTitle(String title) {
        // The text is stored as given; setAllCaps shows it in capitals.
        setText(title);
    }
    //endregion
}

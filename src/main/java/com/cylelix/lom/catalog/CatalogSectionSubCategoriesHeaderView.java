/*
 * Caption text view for subcategory sections. It is set up like the catalog section header, with
 * one ellipsized line in capitals and style and alignment from the catalog.section.text key. The
 * difference is that top and bottom padding come from their own resources, while left and right
 * share the section padding.
 */
package com.cylelix.lom.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CatalogSectionSubCategoriesHeaderView extends AppCompatTextView {

    //region Constructor(s)
    public CatalogSectionSubCategoriesHeaderView(Context context) {
        this(context, null);
    }

    public CatalogSectionSubCategoriesHeaderView(Context context, AttributeSet attrs) {
        // The shorter constructors chain to the three-argument one, so init runs once per
        // construction.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CatalogSectionSubCategoriesHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    //endregion

    //region CatalogSectionSubCategoriesHeaderView
    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        setLineSpacing(0f, 1f);

        setAllCaps(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.catalog_section_padding);
        // Only the vertical padding differs from the section header; the horizontal padding reuses
        // the same section value.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.catalog_section_subcategories_top_padding);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.catalog_section_subcategories_bottom_padding);
        setPadding(padding, paddingTop, padding, paddingBottom);

        StyleManager styleManager = StyleManager.sharedInstance();
        // Uses the same style key as the section header, so both captions follow any change to
        // that style.
        styleManager.configureTextView(this, "catalog.section.text");
        styleManager.configureAlignment(this, styleManager.alignmentForKey("catalog.section.text"));
    }

    public void setTitle(String title) {
        setText(title);
    }
    //endregion
}

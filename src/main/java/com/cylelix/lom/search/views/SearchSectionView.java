/*
 * A styled, upper-cased text header that starts one section of search results. Styling and padding
 * are applied once in init from every constructor, so callers only need to set the text. The top
 * padding uses its own dimension, while the sides and bottom reuse the search item paddings so
 * headers line up with the rows beneath.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SearchSectionView extends AppCompatTextView
{
    public SearchSectionView(Context context) {
        super(context);
        init(context);
    }

    public SearchSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//   LIFECYCLE

    protected void init(Context context){

        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, "search.section.text");

        // Upper-casing is applied at display time, so the text set by callers keeps its own case.
        setAllCaps(true);

        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.search_item_vertical_padding);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.search_item_horizontal_padding);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.search_section_top_padding);
        // Left/right share the item horizontal padding; the top uses the section-specific
        // dimension and the bottom the item vertical padding.
        setPadding(horizontalPadding, topPadding, horizontalPadding, verticalPadding);
    }


}

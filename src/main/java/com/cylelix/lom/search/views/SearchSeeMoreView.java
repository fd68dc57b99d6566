/*
 * A clickable "see more" text row for search results, styled and given its localized label once in
 * init from every constructor. Padding is symmetric: the see-more vertical dimension top and
 * bottom and the shared item horizontal dimension left and right. Callers only need to attach a
 * click listener.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class SearchSeeMoreView extends AppCompatTextView
{
    public SearchSeeMoreView(Context context) {
        super(context);
        init(context);
    }

    public SearchSeeMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchSeeMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

//   LIFECYCLE

    protected void init(Context context){

        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, "search.seeMore.text");

        // The label is fixed here from localization, so callers do not need to set any text.
        setText(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewControllerBottomHeader.seeMore.button"));

        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.search_item_see_more_vertical_padding);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.search_item_horizontal_padding);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Marking it clickable lets the view take press and click events even before a listener is
        // attached.
        setClickable(true);
    }


}

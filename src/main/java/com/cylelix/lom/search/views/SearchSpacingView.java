/*
 * A plain coloured gap between search result groups, using the same separator colour as the item
 * rows. Its height comes only from a minimum height, so a parent that measures it at wrap_content
 * gives it exactly the spacer dimension.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SearchSpacingView extends View
{
    public SearchSpacingView(Context context) {
        super(context);
        init();
    }

    public SearchSpacingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchSpacingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //   LIFECYCLE
    protected void init(){
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("search.separator"));
        // The height is set as a minimum rather than in layout params, so it holds whatever params
        // the parent supplies.
        setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.search_item_spacer_height));
    }
}
